/*
 * Gives coroutine versions of the AgreementPay calls. Each one uses suspendCall to turn the
 * matching callback-based Async method into a suspending call that returns the sign status or
 * Unit.
 */
package com.galnotra.sdk.payment.tpp

import android.app.Activity

import com.galnotra.sdk.core.async.suspendCall

/**
 * Query Agreement Pay Sign Status
 *
 * @return TppPaymentAgreementSignStatus
 */
suspend fun AgreementPay.queryAgreementPaySignStatus(): TppPaymentAgreementSignStatus =
    suspendCall<TppPaymentAgreementSignStatus, Unit> { queryAgreementPaySignStatusAsync(it) }

/**
 * Request Agreement Pay Sign
 *
 * @param activity  Activity
 */
suspend fun AgreementPay.requestAgreementPaySign(activity: Activity) {
    suspendCall<Unit, Unit> { requestAgreementPaySignAsync(activity, it) }
}

/**
 * Cancel Agreement Pay Sign
 */
suspend fun AgreementPay.cancelAgreementPaySign() {
    suspendCall<Unit, Unit> { cancelAgreementPaySignAsync(it) }
}
