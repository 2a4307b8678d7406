/*
 * Logs in with the fields a platform authorization returned, sent unchanged as the request map
 * with the params' type.
 */
package com.galnotra.sdk.account.domestic.impl

import android.app.Activity
import com.galnotra.sdk.account.base.paramsError
import com.galnotra.sdk.account.base.sendLogin
import com.galnotra.sdk.account.domestic.params.DomesticThirdPartyParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * 三方（微信、QQ、微博…）授权后登录
 */
internal class ThirdPartyLoginImpl {
    fun loginOrRegister(activity: Activity?, params: DomesticThirdPartyParams?, callback: ResultCallback<User, ExtraInfo>?): Task {
        // Only null params are rejected; ExtraInfo has no type here because there are no params to
        // take it from.
        params ?: return paramsError(callback, ExtraInfo())
        return sendLogin(activity, params.type, params.authorizationParams.info, callback)
    }
}
