package com.galnotra.sdk.account.ui.login

import com.galnotra.sdk.account.abroad.bean.QuickOrPgsLoginParams
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.common.constant.LoginType

/**
 * Logs a saved PGS or quick-play user in again the way it first logged in (abroad only).
 */
internal object PgsOrQuickLogin {
    fun tryPgsOrQuickLogin(login: Login, user: AutoLoginUser?, showLoading: Boolean): Boolean {
        if (!SDKConfig.isForeign || user == null) return false
        val type = user.loginType
        if (type != LoginType.TYPE_QUICK_LOGIN && type != LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN) return false
        val params = QuickOrPgsLoginParams(type)
        // A PGS login that fails may fall back to quick login.
        params.loginDegrade = type == LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN
        login.login(params, showLoading)
        return true
    }
}
