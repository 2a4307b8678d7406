/*
 * Answers one product query. On failure, the task's callback gets an error with the manager's
 * code; on success, each order is turned into details according to the requested type. For INAPP,
 * an order gives at most one detail, taken from its disposable goods; for SUBS, every combined
 * item of every subscription goods gives one. The callback is reached through the task's value, so
 * nothing is delivered when that value is null.
 */
package com.galnotra.sdk.payment.iap

import android.os.Bundle
import com.galnotra.sdk.base.service.SDKRemoteCallback
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.ValueHolderTask

/**
 * Turns the Google pay manager's answer on "queryItems" (the Bundle's "google_orders") into the
 * product details that the task's callback gets.
 */
internal class ProductDetailsCallback(
    private val productType: IapProductType,
    private val task: ValueHolderTask<out ResultCallback<List<IapProductDetail>, Unit>?>,
    private val service: IapServiceImpl,
) : SDKRemoteCallback {

    override fun onCallback(success: Boolean, code: Int, data: Bundle?) {
        if (!success) {
            LLog.re(tag, "query product details failed, code = $code, service = $service")
            task.value?.onComplete(CallResult.Error(code, "", Unit))
            return
        }
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val orders = data?.getSerializable("google_orders") as? List<GoogleOrder> ?: emptyList()
        val details = mutableListOf<IapProductDetail>()
        for (order in orders) {
            when (productType) {
                IapProductType.INAPP -> order.disposableGoods?.let {
                    details.add(IapProductDetail(productType, it.productId, it.title, it.description,
                        it.formattedPrice, it.priceAmountMicros, it.priceCurrencyCode))
                }
                IapProductType.SUBS -> order.subscriptionGoods.forEach { goods ->
                    goods.combineItems.forEach {
                        // For subscriptions, the detail's title is the item's billingItemName and
                        // its description is the item's toString().
                        details.add(IapProductDetail(productType, it.productId, it.billingItemName, it.toString(),
                            it.formattedPrice, it.priceAmountMicros, it.priceCurrencyCode))
                    }
                }
            }
        }
        task.value?.onComplete(CallResult.Success(details))
    }

    private val tag = "ProductDetailsCallback"
}
