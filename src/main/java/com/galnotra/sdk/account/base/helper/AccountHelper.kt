package com.galnotra.sdk.account.base.helper

import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.notification.AccountNotification
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.common.constant.LoginType

/**
 * What failed logins leave for later calls (the banned account, the account being cancelled), and
 * the refresh of a token the server reissued.
 */
object AccountHelper {

    @Volatile
    var forbiddenAppUid: Long = 0
        private set

    @Volatile
    var activeAccountAppUid: Long = 0
        private set

    @Volatile
    var activeAccountAppToken: String? = null
        private set

    @Volatile
    var activeAccountLoginType: LoginType? = null
        private set

    fun initUserForbiddenAppUid(appUid: Long) {
        forbiddenAppUid = appUid
    }

    fun initActiveAccountAppUidAndToken(appUid: Long, appToken: String?, loginType: LoginType?) {
        activeAccountAppUid = appUid
        activeAccountAppToken = appToken
        activeAccountLoginType = loginType
    }

    /**
     * The server issued a new token for appUid: the current user and the saved one take it, and
     * the game hears of it.
     */
    fun refreshUidAndToken(appUid: Long, appToken: String) {
        val user = UserManager.getInstance().currentUser
        if (user != null && user.appUid == appUid) {
            user.appToken = appToken
            user.isTokenInvalid = false
        }
        AutoLoginUtil.refreshAutoLoginUserToken(appUid, appToken)
        AccountNotification.notifyAppTokenRefreshed(appUid, appToken, 0)
    }
}
