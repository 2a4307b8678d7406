/*
 * Sends the three password commands through accountRequest and passes each answer to onPassSet.
 * That method refreshes the stored uid and token when a token comes back and marks the matching
 * current user as having a password. setPwd and forgetPwd report the uid and token they got;
 * changePwd reports only success or the server's error.
 */
package com.galnotra.sdk.account.abroad.handler

import android.app.Activity
import com.galnotra.sdk.account.abroad.bean.ChangePassParams
import com.galnotra.sdk.account.abroad.bean.PassParams
import com.galnotra.sdk.account.abroad.bean.PassResult
import com.galnotra.sdk.account.base.accountRequest
import com.galnotra.sdk.account.base.helper.AccountHelper
import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.base.paramsError
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import org.json.JSONObject

/**
 * 设置密码 (cmd 335，已登录)、忘记密码 (cmd 330，验证码)、修改密码 (cmd 331，旧密码)。
 * The server issues a new token with the password; the account takes it.
 */
class ResetPassHandler {
    fun setPwd(activity: Activity?, params: PassParams?, callback: ResultCallback<PassResult, Unit>?): Task {
        // code is not checked here; when it is null it is left out of the cmd 335 request.
        if (params == null || params.account.isNullOrBlank() || params.pwd.isNullOrBlank()) return paramsError(callback, Unit)
        return launchAccountCall(callback, Unit) {
            onPassSet(accountRequest(335, mapOf("account" to params.account, "code" to params.code, "pass" to params.pwd)))
        }
    }

    fun forgetPwd(activity: Activity?, params: PassParams?, callback: ResultCallback<PassResult, Unit>?): Task {
        if (params == null || params.account.isNullOrBlank() || params.code.isNullOrBlank() || params.pwd.isNullOrBlank()) {
            return paramsError(callback, Unit)
        }
        return launchAccountCall(callback, Unit) {
            onPassSet(accountRequest(330, mapOf("account" to params.account, "code" to params.code, "pass" to params.pwd)))
        }
    }

    fun changePwd(activity: Activity?, params: ChangePassParams?, callback: ResultCallback<Unit, Unit>?): Task {
        if (params == null || params.account.isNullOrBlank() || params.oldPwd.isNullOrBlank() || params.newPwd.isNullOrBlank()) {
            return paramsError(callback, Unit)
        }
        return launchAccountCall(callback, Unit) {
            onPassSet(accountRequest(331, mapOf("account" to params.account, "old_pass" to params.oldPwd, "pass" to params.newPwd)))
            // The PassResult is discarded, so the callback gets Unit, matching its
            // ResultCallback<Unit, Unit> type.
            Unit
        }
    }

    private fun onPassSet(data: JSONObject): PassResult {
        // optLong and optString give 0 and an empty string when a field is missing.
        val appUid = data.optLong("app_uid")
        val appToken = data.optString("app_token")
        // An empty token leaves the stored uid and token untouched.
        if (appToken.isNotEmpty()) {
            AccountHelper.refreshUidAndToken(appUid, appToken)
        }
        val user = UserManager.getInstance().currentUser
        // Only a current user with the same uid is marked; another logged-in account, or no user,
        // is left as it is.
        if (user != null && user.appUid == appUid) {
            user.userInfo.isHasPass = true
        }
        return PassResult(appUid, appToken)
    }
}
