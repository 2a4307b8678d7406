package com.galnotra.sdk.account.report

import com.galnotra.sdk.common.util.LLog

/**
 * The one-key authorization's outcomes, as trace logs; [scene] is "login" or "bind".
 */
object AuthorizeFunnel {
    private const val MODULE = "authorize_funnel"

    fun oneKeyAuthSuccess(scene: String) {
        LLog.reportTraceLog("one_key_auth_success", MODULE, "scene=$scene")
    }

    fun oneKeyAuthFailed(scene: String) {
        LLog.reportTraceLog("one_key_auth_failed", MODULE, "scene=$scene")
    }
}
