package com.galnotra.sdk.payment.tpp

import android.app.Activity
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.payment.prsetdata.PresetDataService

/**
 * Third-party payment service.
 */
interface TppService : PresetDataService {

    /**
     * Request a payment based on the provided parameters.
     *
     * @param request The [TppPaymentRequest] describing the payment.
     * @param callback The callback to receive the result of the payment request.
     * @return A [Task] representing the asynchronous operation.
     */
    fun requestPayAsync(
        activity: Activity?,
        request: TppPaymentRequest?,
        callback: ResultCallback<TppPayResult, Unit>?,
    ): Task

    /**
     * Check the status of the payment order.
     *
     * @param orderNo The order number to check the status for.
     * @param callback The callback to receive the result of the order status check.
     * @return A [Task] representing the asynchronous operation.
     */
    fun queryOrderStatusAsync(
        orderNo: String?,
        callback: ResultCallback<Int, Unit>?,
    ): Task

    /**
     * Fetch the signing status of payment sign agreement.
     *
     * @param callback The callback to receive the result of the sign agreement request.
     * @return A [Task] representing the asynchronous operation.
     */
    fun queryAgreementPaySignStatusAsync(callback: ResultCallback<TppPaymentAgreementSignStatus, Unit>?): Task

    /**
     * Request to open the sign page of payment agreement.
     *
     * @param activity The activity that calls this method.
     * @param callback The callback to receive the result of the sign agreement request.
     * @return A [Task] representing the asynchronous operation.
     */
    fun requestAgreementPaySignAsync(
        activity: Activity?,
        callback: ResultCallback<Unit, Unit>?,
    ): Task

    /**
     * Request to cancel the signing agreement of pay.
     *
     * @param callback The callback to receive the result of the cancel request.
     * @return A [Task] representing the asynchronous operation.
     */
    fun cancelAgreementPaySignAsync(callback: ResultCallback<Unit, Unit>?): Task

    /**
     * Request to get scan to pay order info.
     *
     * @param activity The activity that calls this method.
     * @param request The [TppPaymentRequest] describing the payment.
     * @param callback The callback to receive the result of the scan to pay order request.
     * @return A [Task] representing the asynchronous operation.
     */
    fun requestScanToPayOrderAsync(
        activity: Activity?,
        request: TppPaymentRequest?,
        callback: ResultCallback<TppScanToPayOrder, Unit>?
    ): Task

    /**
     * Get the available payment types of TPP.
     */
    fun getAvailablePayTypes(): List<PayType>?
}
