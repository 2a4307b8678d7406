package com.galnotra.sdk.account.report

import com.galnotra.sdk.common.util.LLog

/**
 * The login funnel's steps, as trace logs.
 */
object LoginUiFunnel {
    private const val MODULE = "login_ui_funnel"

    fun loginCallbackSuccess() {
        LLog.reportTraceLog("login_callback_success", MODULE, "")
    }

    fun loginCallbackFailed(errCode: Int) {
        LLog.reportTraceLog("login_callback_failed", MODULE, "errCode=$errCode")
    }
}
