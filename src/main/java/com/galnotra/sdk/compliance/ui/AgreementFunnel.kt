package com.galnotra.sdk.compliance.ui

import com.galnotra.sdk.common.util.LLog

/**
 * The steps the player takes on the agreement page, logged as a funnel.
 */
object AgreementFunnel {
    private const val EVENT = "user_agreement_funnel"

    fun showAgreementPage(reason: String) = LLog.reportTraceLog(EVENT, "show", reason)

    fun agree() = LLog.reportTraceLog(EVENT, "agree", "")

    fun disagree() = LLog.reportTraceLog(EVENT, "disagree", "")
}
