/*
 * Phone and SMS code login: it checks both fields and hands them to sendLogin with the params'
 * login type.
 */
package com.galnotra.sdk.account.domestic.impl

import android.app.Activity
import com.galnotra.sdk.account.base.paramsError
import com.galnotra.sdk.account.base.sendLogin
import com.galnotra.sdk.account.domestic.params.PhoneParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * 手机号验证码登录/注册
 */
internal class LoginImpl {
    fun loginOrRegister(activity: Activity?, params: PhoneParams?, callback: ResultCallback<User, ExtraInfo>?): Task {
        // Null params, or a null or blank phone or code, stop here; ExtraInfo still carries the
        // type when params exist.
        if (params == null || params.phone.isNullOrBlank() || params.code.isNullOrBlank()) {
            return paramsError(callback, ExtraInfo(params?.type))
        }
        return sendLogin(activity, params.type, mapOf("phone" to params.phone, "code" to params.code), callback)
    }
}
