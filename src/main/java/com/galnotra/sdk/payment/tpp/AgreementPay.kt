/*
 * Declares agreement payment: a synchronous support check, plus asynchronous query, sign and
 * cancel calls that each report through a ResultCallback and return a Task.
 */
package com.galnotra.sdk.payment.tpp

import android.app.Activity

import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

interface AgreementPay {

    fun isAgreementPaySupported(payType: PayType): Boolean

    fun queryAgreementPaySignStatusAsync(callback: ResultCallback<TppPaymentAgreementSignStatus, Unit>?): Task
    fun requestAgreementPaySignAsync(activity: Activity?, callback: ResultCallback<Unit, Unit>?): Task
    fun cancelAgreementPaySignAsync(callback: ResultCallback<Unit, Unit>?): Task
}
