/*
 * Implements the user agreement service. checkAgreementStatusAsync fetches the current agreement
 * on a short-task background thread and records its id and version in volatile fields. It builds
 * the agreement URLs from the fetched info, or from SDKConfig.configParams if the fetch fails, and
 * reports a status on the main thread. setAgreementStatus stores the user's choice against the id
 * and version from the last check and sends the matching broadcast, so it relies on a check having
 * completed first. getUserAgreement returns the URLs from the last check, or null before one
 * finishes.
 */
package com.galnotra.sdk.compliance.useragreement

import android.content.Context
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.compliance.useragreement.internal.ProtocolUtil
import com.galnotra.sdk.compliance.useragreement.internal.UserAgreementHandler
import com.galnotra.sdk.compliance.useragreement.internal.UserAgreementInfo
import com.galnotra.sdk.compliance.useragreement.internal.UserAgreementStateStore
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.EmptyTask
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.onMainThread

class UserAgreementServiceImpl() : UserAgreementService {
    companion object {
        private const val TAG = "UserAgreementServiceImpl"
    }

    /**
     * Written from the fetch callback and read by setAgreementStatus and getUserAgreement,
     * possibly on other threads, hence volatile.
     */
    @Volatile
    private var currentId: String? = null

    /**
     * Stays 0 when the fetch fails, and that 0 is then passed to ProtocolUtil and stored by
     * setAgreementStatus.
     */
    @Volatile
    private var currentVersion: Long = 0

    @Volatile
    private var currentUserAgreement: UserAgreement? = null


    override fun checkAgreementStatusAsync(
        context: Context,
        _callback: ResultCallback<UserAgreementStatus, Unit>
    ): Task {
        LLog.d(TAG, "checkAgreementStatusAsync: ")
        // Wrapped so the result is delivered on the main thread, while the fetch runs on the
        // short-task executor.
        val callback = onMainThread(_callback)
        ThreadManager.getInstance().shortTaskExecutor.execute {
            getAgreementAndCheckStatus(callback)
        }
        // Returns EmptyTask at once; the result arrives only through the callback.
        return EmptyTask
    }

    private fun getAgreementAndCheckStatus(
        callback: ResultCallback<UserAgreementStatus, Unit>
    ) {
        UserAgreementHandler().getUserAgreement { result ->
            LLog.i(TAG, "getUserAgreement: $result")
            val isSuccess = result is CallResult.Success
            if (isSuccess) {
                // A successful fetch also updates the global isEEA flag; a failed fetch leaves it
                // unchanged.
                SDKConfig.isEEA = (result as CallResult.Success<UserAgreementInfo>).data.isEEA
            }
            val info =
                (if (isSuccess) (result as CallResult.Success<UserAgreementInfo>).data else null)
            val id = info?.id
            val version = info?.version ?: 0L
            currentId = id
            currentVersion = version

            // On failure the URLs come from the locally configured parkway params, so the
            // agreement is set in both cases.
            currentUserAgreement =
                if (info == null) getUserAgreementFromParkway() else getUserAgreementFromInfo(info)
            val status = checkAgreementStatus(id, version)
            // The callback always receives Success; a failed fetch becomes a fallback status in
            // checkAgreementStatus rather than an error.
            callback.onComplete(CallResult.Success(status))
        }
    }

    private fun checkAgreementStatus(id: String?, version: Long): UserAgreementStatus {
        // Cloud game builds report ACCEPTED without consulting any stored record.
        if (SDKConfig.isCloudGame) {
            LLog.d(TAG, "checkAgreementStatusAsync: CloudGame NOT SHOW")
            return UserAgreementStatus.ACCEPTED
        }
        return if (id == null) {
                // With no id, it counts as accepted if any stored acceptance exists or if
                // ProtocolUtil says the protocol view need not be shown for this version.
                UserAgreementStatus.Companion.withAccepted(UserAgreementStateStore.hasAnyAcceptRecord() || !ProtocolUtil.isShouldShowProtocolView(version)).also {
                LLog.d(TAG, "fallback to parkway protocol: $it")
            }
        } else {
            // Once any record exists, the stored record for this id and version alone decides
            // acceptance.
            val isAccept = if (UserAgreementStateStore.hasAnyRecord()) {
                UserAgreementStateStore.didUserAccept(id, version)
            } else {
                (!ProtocolUtil.isShouldShowProtocolView(version)).also {
                    LLog.d(TAG, "no new record, check legacy accept flag: $it")
                    if (it) {
                        UserAgreementStateStore.setUserAccepted(id, version, true)
                    }
                }
            }
            UserAgreementStatus.Companion.withAccepted(isAccept)
        }
    }

    private fun getUserAgreementFromInfo(info: UserAgreementInfo): UserAgreement {
        // Each URL is read by key from info.urls and cast to String?, so a missing key gives null.
        return UserAgreement.create(
            info.urls["privacy_url"] as String?,
            info.urls["term_url"] as String?,
            info.urls["user_rule_url"] as String?,
            info.urls["childsafety_url"] as String?,
            info.urls["personal_info_url"] as String?,
            info.urls["third_share_info_url"] as String?,
            info.urls["privacy_outline_url"] as String?
        )
    }

    private fun getUserAgreementFromParkway(): UserAgreement {
        val configParmsInfo = SDKConfig.configParams
        return UserAgreement.create(
            configParmsInfo.privacyUrl,
            configParmsInfo.termUrl,
            configParmsInfo.userRuleUrl,
            configParmsInfo.childrenSafetyUrl,
            configParmsInfo.personalInfoUrl,
            configParmsInfo.thirdShareInfoUrl,
            configParmsInfo.privacyOutlineUrl
        )
    }

    /**
     * null.also only logs, so the elvis always yields currentUserAgreement, which is null until a
     * check completes.
     */
    override fun getUserAgreement() = null.also {
        LLog.d(TAG, "getUserAgreement: ")
    } ?: currentUserAgreement

    override fun setAgreementStatus(context: Context, status: UserAgreementStatus) {
        LLog.d(TAG, "setAgreementStatus: $status")
        val isAccept = (status == UserAgreementStatus.ACCEPTED)
        // Uses the id and version captured by the last check; before any check these are null and
        // 0.
        UserAgreementStateStore.setUserAccepted(currentId, currentVersion, isAccept)
        // Only ACCEPTED sends the confirm broadcast; every other status sends the no-agree
        // broadcast.
        if (isAccept) {
            ProtocolUtil.sendUserConfirmBroadcast(context)
        } else {
            ProtocolUtil.sendUserNoAgreeBroadcast(context)
        }
    }
}
