package com.galnotra.sdk.payment.iap

import android.app.Activity
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.payment.prsetdata.PresetDataService

/**
 * In-app purchases through the app store (Google Play).
 */
interface IapService : PresetDataService {

    /**
     * The store's details of at most twenty products of one type.
     */
    fun queryProductDetailsAsync(
        productType: IapProductType?,
        productIds: List<String>?,
        callback: ResultCallback<List<IapProductDetail>, Unit>?,
    ): Task

    /**
     * Buys one product: the server issues the order, the store takes the payment and the server
     * confirms it.
     */
    fun launchPurchaseFlowAsync(
        activity: Activity?,
        request: IapPurchaseRequest?,
        callback: ResultCallback<IapPayResult, Unit>?
    ): Task

    /**
     * Checks the purchases that the store holds unfinished again with the server.
     */
    fun syncPurchasesAsync()

    /**
     * Consumes the purchased products once the game has delivered them.
     */
    fun consumeGoods(productIds: List<String>?, exts: List<String>?)
}
