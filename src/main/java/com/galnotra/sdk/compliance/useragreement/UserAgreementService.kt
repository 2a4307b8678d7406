package com.galnotra.sdk.compliance.useragreement

import android.content.Context
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

interface UserAgreementService {
    /**
     * Fetches the agreement in force and answers whether the player has accepted it.
     */
    fun checkAgreementStatusAsync(context: Context, _callback: ResultCallback<UserAgreementStatus, Unit>): Task

    /**
     * The agreement of the last check.
     */
    fun getUserAgreement(): UserAgreement?

    fun setAgreementStatus(context: Context, status: UserAgreementStatus)
}
