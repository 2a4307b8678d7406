/*
 * Validates email and third-party login params and passes them to sendLogin, which performs the
 * login and reports the user it made current.
 */
package com.galnotra.sdk.account.abroad.handler

import android.app.Activity
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams
import com.galnotra.sdk.account.base.paramsError
import com.galnotra.sdk.account.base.sendLogin
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * 邮箱（验证码或密码）和三方登录；账号不存在时服务器注册
 */
class LoginAccountHandler {
    fun emailLogin(activity: Activity?, params: EmailLoginParams?, callback: ResultCallback<User, ExtraInfo>?): Task {
        // Example: an account with code "1234" and a null password passes this check, and the
        // request holds only account and code, because sendLogin drops null values.
        if (params == null || params.account.isNullOrBlank() || (params.code.isNullOrBlank() && params.password.isNullOrBlank())) {
            return paramsError(callback, ExtraInfo(params?.type))
        }
        return sendLogin(
            activity, params.type,
            mapOf("account" to params.account, "code" to params.code, "pass" to params.password),
            callback
        )
    }

    fun thirdLogin(activity: Activity?, params: ThirdAbroadParams?, callback: ResultCallback<User, ExtraInfo>?): Task {
        // Null params fail with an ExtraInfo that carries no login type; otherwise the platform's
        // authorization info is sent as the request's attributes.
        params ?: return paramsError(callback, ExtraInfo())
        return sendLogin(activity, params.type, params.authorizationParams.info, callback)
    }
}
