/*
 * Logs in with an email account and its verification code, adding the reset-login flag with value
 * "1" to the request, all through sendLogin.
 */
package com.galnotra.sdk.account.abroad.handler

import android.app.Activity
import com.galnotra.sdk.account.abroad.bean.AbroadResetAccountParams
import com.galnotra.sdk.account.base.paramsError
import com.galnotra.sdk.account.base.sendLogin
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.HttpsConstants
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * 重置登录：邮箱验证码登录并让服务器重新签发令牌
 */
class ResetLoginHandler {
    fun resetAccount(activity: Activity?, params: AbroadResetAccountParams?, callback: ResultCallback<User, ExtraInfo>?): Task {
        // Both account and code must be non-blank; unlike emailLogin, a password cannot stand in
        // for the code.
        if (params == null || params.account.isNullOrBlank() || params.code.isNullOrBlank()) {
            return paramsError(callback, ExtraInfo(params?.type))
        }
        return sendLogin(
            activity, params.type,
            mapOf("account" to params.account, "code" to params.code, HttpsConstants.ATTR_RESET_LOGIN_FLAG to "1"),
            callback
        )
    }
}
