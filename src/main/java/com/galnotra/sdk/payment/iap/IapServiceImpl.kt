/*
 * Implements in-app product queries, purchase launching, purchase resync and consumption. The work
 * goes either to component 0 of ManagerCenter or to a pay strategy from PayDependencyManager,
 * while request-parameter presetting goes to a PresetDataServiceImpl delegate. The two async
 * methods wrap the caller's callback with onMainThread, hold it in a ValueHolderTask and return
 * that task at once. Results arrive later through the task's value, either from
 * ProductDetailsCallback or from a PayListener built for each purchase. Input checks run before
 * any work is dispatched, so bad input completes the callback synchronously.
 */
package com.galnotra.sdk.payment.iap

import android.app.Activity
import com.galnotra.sdk.base.manager.ManagerCenter
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask
import com.galnotra.sdk.core.async.onMainThread
import com.galnotra.sdk.payment.dependency.PayDependencyManager
import com.galnotra.sdk.payment.prsetdata.PresetDataService
import com.galnotra.sdk.payment.prsetdata.PresetDataServiceImpl

internal class IapServiceImpl : IapService, PresetDataService {

    /**
     * Holds the preset request parameters; presetReqParams only forwards to it, so this class
     * keeps no copy of its own.
     */
    private val delegate = PresetDataServiceImpl()

    override fun presetReqParams(params: Map<String, String>?) {
        delegate.presetReqParams(params)
    }


    override fun queryProductDetailsAsync(
        productType: IapProductType?,
        productIds: List<String>?,
        callback: ResultCallback<List<IapProductDetail>, Unit>?,
    ): Task {
        // The returned task keeps the main-thread wrapper, and later completions go through
        // valueHolderTask.value rather than the raw callback.
        val callbackOnMain = callback?.onMainThread()
        val valueHolderTask = ValueHolderTask(callbackOnMain)

        // Any null argument ends the call with error 60000003. A null callback makes the
        // onComplete below do nothing, and nothing is queried.
        if (productType == null || productIds == null || callback == null) {
            LLog.re(tag, "queryProductDetailsAsync params is null")
            callback?.onComplete(CallResult.Error(60000003, "", Unit))
            return valueHolderTask
        }
        // At most 20 product ids per query
        if (productIds.size > 20) {
            // A list of 21 ids fails here with 60000001 before any thread hop, while exactly 20
            // passes. An empty list is not rejected and is sent on.
            valueHolderTask.value?.onComplete(
                CallResult.Error(60000001, "", Unit)
            )
            return valueHolderTask
        }
        // Because this when is an expression over the enum, adding a new IapProductType value
        // fails compilation until a branch is added here.
        val type = when (productType) {
            IapProductType.INAPP -> "inapp"
            IapProductType.SUBS -> "subs"
        }
        LLog.re(tag, "queryProductDetailsAsync, type = $type, productId = $productIds")
        // The component call runs on the sub-thread handler, so the task is returned before the
        // query starts. ProductDetailsCallback receives the task so it can complete it later.
        ThreadManager.getInstance().subThreadHandler.post {
            ManagerCenter.getInstance().getComponent(0)
                .invoke(
                    "queryItems",
                    type,
                    productIds.toTypedArray(),
                    ProductDetailsCallback(productType, valueHolderTask, this)
                )
        }
        return valueHolderTask
    }

    override fun launchPurchaseFlowAsync(
        activity: Activity?,
        request: IapPurchaseRequest?,
        callback: ResultCallback<IapPayResult, Unit>?
    ): Task {
        val callbackOnMain = callback?.onMainThread()
        val valueHolderTask = ValueHolderTask(callbackOnMain)

        // Same null rule as the product query: error 60000003 is reported directly, and no
        // listener or pay strategy is created.
        if (activity == null || request == null || callback == null) {
            LLog.re(tag, "queryProductDetailsAsync params is null")
            callback?.onComplete(CallResult.Error(60000003, "", Unit))
            return valueHolderTask
        }

        // This value, 1 for INAPP and 2 for SUBS, feeds both skuItemType and the pay_item_type
        // entry below.
        val type = when (request.productType) {
            IapProductType.INAPP -> 1
            IapProductType.SUBS -> 2
        }
        // Created per call so it captures this call's valueHolderTask, and each purchase completes
        // only its own task.
        val listener = object : BasePayStrategy.PayListener {
            override fun onSuccess(errCode: Int, info: Map<String, String>?, strategy: BasePayStrategy?) {
                LLog.d(tag, "Google Pay onSuccess")
                try {
                    // A missing pay_item_id yields an empty product id rather than an error.
                    val productId = info?.get("pay_item_id") ?: ""
                    var ammount = 0
                    var quantity = 1
                    try {
                        val ammountStr = info?.get("pay_value") ?: ""
                        var parsedAmmount = 0
                        // An empty pay_value skips parsing and leaves 0, while a non-numeric one
                        // throws NumberFormatException into the catch below.
                        ammountStr.isEmpty().takeIf { !it }?.let {
                            parsedAmmount = ammountStr.toInt()
                        }
                        val quantityStr = info?.get("pay_item_quantity") ?: ""
                        quantityStr.isEmpty().takeIf { !it }?.let {
                            quantity = quantityStr.toInt()
                        }
                        // The amount is only taken once the quantity has been parsed as well
                        ammount = parsedAmmount
                    } catch (ex: Exception) {
                        // Parse failures still report success. For example, pay_value "499" with
                        // pay_item_quantity "2x" throws on the quantity, so ammount stays 0 and
                        // quantity stays 1, giving IapPayResult(id, 0, 1).
                        LLog.e(tag, "exception: $ex")
                    }
                    valueHolderTask.value?.onComplete(CallResult.Success(
                        IapPayResult(productId, ammount, quantity)
                    ))
                } catch (exception: Exception) {
                    LLog.e(tag, "exception = $exception")
                }
            }

            override fun onFail(errCode: Int, info: Map<String, String>?, strategy: BasePayStrategy?) {
                try {
                    LLog.re(tag, "Google Pay onFail, errCode = $errCode")
                    // The strategy's errCode is passed straight through as the error code.
                    valueHolderTask.value?.onComplete(CallResult.Error(errCode, "", Unit))
                } catch (exception: Exception) {
                    LLog.e(tag, "exception = $exception")
                }
            }
        }
        try {
            LLog.reportTraceDebugLog(tag, "productId = ${request.productId}, ext = ${request.ext}, notify = ${request.notifyArea}")
            // Values are nullable, so a null ext or notifyArea is stored as a null entry rather
            // than left out.
            val paramMap = HashMap<String, String?>().apply {
                when(type) {
                    1 -> put("pay_item_type", "inapp")
                    2 -> put("pay_item_type", "subs")
                }
                put("pay_item_id", request.productId)
                put("context", request.ext)
                put("notify_area", request.notifyArea)
            }
            // With no strategy for TYPE_GOOGLE the call ends with 60000002. Otherwise the type and
            // parameter map are assigned before pay() is called.
            val payStrategy = PayDependencyManager.getInstance().getPayStrategy(activity, PayType.TYPE_GOOGLE, listener)
            if(payStrategy != null) {
                payStrategy.skuItemType = type
                payStrategy.initInfo = paramMap
                payStrategy.pay()
            }else {
                valueHolderTask.value?.onComplete(CallResult.Error(60000002, "", Unit))
            }
        } catch (exception: Exception) {
            // Exceptions from this block are only logged; the task is still returned and the
            // callback is not invoked from here.
            LLog.e(tag, "exception = $exception")
        }
        return valueHolderTask
    }

    override fun syncPurchasesAsync() {
        try {
            // Sends "resetWorker" to component 0 through a safe call, and any exception is logged
            // and swallowed.
            ManagerCenter.getInstance().getComponent(0)
                ?.invoke("resetWorker")
        } catch (exception: Exception) {
            LLog.e(tag, "exception = $exception")
        }
    }

    override fun consumeGoods(
        productIds: List<String>?,
        exts: List<String>?
    ) {
        try {
            // Both lists must be non-empty or the call returns silently. Their sizes are not
            // compared, and both are passed as arrays in the given order.
            if (productIds.isNullOrEmpty() || exts.isNullOrEmpty()) {
                return
            }
            LLog.reportTraceDebugLog(tag, "productIds = $productIds, exts = $exts")
            ManagerCenter.getInstance().getComponent(0)
                ?.invoke("consumePurchased", productIds.toTypedArray(), exts.toTypedArray())
        } catch (exception: Exception) {
            LLog.e(tag, "exception = $exception")
        }
    }

    /**
     * Log tag for every LLog call in this class.
     */
    private val tag = "IapServiceImpl"
}
