/*
 * Reports each step of the login UI as a trace log under the login_ui_funnel module, with the
 * step's values written as key=value text; no state is kept between calls.
 */
package com.galnotra.sdk.account.report

import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog

/**
 * The login funnel's steps, as trace logs.
 */
object LoginUiFunnel {
    private const val MODULE = "login_ui_funnel"

    /** [page] 1: the login form, 2: the one-key auth page. */
    fun showLoginPage(page: Int) {
        LLog.reportTraceLog("show_login_page", MODULE, "page=$page")
    }

    /**
     * from defaults to empty, which gives a bare "from=" in the log.
     */
    fun loginTypeSelect(loginType: LoginType, from: String = "") {
        LLog.reportTraceLog("login_type_select", MODULE, "loginType=$loginType from=$from")
    }

    fun loginCallbackSuccess() {
        LLog.reportTraceLog("login_callback_success", MODULE, "")
    }

    fun loginCallbackFailed(errCode: Int) {
        LLog.reportTraceLog("login_callback_failed", MODULE, "errCode=$errCode")
    }
}
