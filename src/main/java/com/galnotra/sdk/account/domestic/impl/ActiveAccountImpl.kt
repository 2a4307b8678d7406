/*
 * Reactivates the account that AccountHelper kept when a login reported it as being cancelled. Cmd
 * 317 is sent with that uid and token. The result carries auto login params holding a User rebuilt
 * from the same values.
 */
package com.galnotra.sdk.account.domestic.impl

import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams
import com.galnotra.sdk.account.base.accountRequest
import com.galnotra.sdk.account.base.helper.AccountHelper
import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.account.domestic.params.DomesticAutoLoginParams
import com.galnotra.sdk.account.interfaces.account.ActiveAccountResult
import com.galnotra.sdk.account.interfaces.account.IActiveAccount
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask

/**
 * 激活注销中的账号 (cmd 317)：登录时服务器说注销中的那个；激活后用自动登录参数登录它
 */
internal class ActiveAccountImpl : IActiveAccount {
    override fun activeAccount(callback: ResultCallback<ActiveAccountResult, Unit>?): Task {
        val appUid = AccountHelper.activeAccountAppUid
        val appToken = AccountHelper.activeAccountAppToken
        // A uid of zero or below, or a null or empty token, means no account was kept. The error
        // then goes to the callback at once, and a fresh ValueHolderTask is returned.
        if (appUid <= 0 || appToken.isNullOrEmpty()) {
            callback?.onComplete(CallResult.Error(40000011, "no account to activate", Unit))
            return ValueHolderTask(callback)
        }
        return launchAccountCall(callback, Unit) {
            accountRequest(317, mapOf("app_uid" to appUid.toString(), "app_token" to appToken))
            val user = User()
            user.appUid = appUid
            user.appToken = appToken
            user.loginType = AccountHelper.activeAccountLoginType ?: LoginType.TYPE_NONE
            // The kept account is cleared only after accountRequest has returned. After that, a
            // second call takes the early error branch above.
            AccountHelper.initActiveAccountAppUidAndToken(0, null, null)
            // SDKConfig.isForeign picks the params class; only user is set, so
            // DomesticAutoLoginParams keeps sessionId 0 and loginDegrade false.
            val params = if (SDKConfig.isForeign) AbroadAutoLoginParams() else DomesticAutoLoginParams()
            params.user = user
            ActiveAccountResult(params)
        }
    }
}
