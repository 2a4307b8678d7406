/*
 * One-key login sends only the operator token under mno_token, with the params' type, through
 * sendLogin. Nothing is checked first.
 */
package com.galnotra.sdk.account.domestic.impl

import android.app.Activity
import com.galnotra.sdk.account.base.sendLogin
import com.galnotra.sdk.account.domestic.params.OneKeyLoginParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * 一键登录：运营商令牌换手机号登录
 */
internal class MnoLoginImpl {
    fun loginOrRegister(activity: Activity?, params: OneKeyLoginParams, callback: ResultCallback<User, ExtraInfo>?): Task {
        // The type equals PhoneParams', so only the map's keys differ between the two requests.
        return sendLogin(activity, params.type, mapOf("mno_token" to params.token), callback)
    }
}
