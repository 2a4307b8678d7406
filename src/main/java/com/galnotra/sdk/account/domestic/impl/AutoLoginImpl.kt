/*
 * Domestic auto login hands its activity, params and callback unchanged to AutoLoginHandler from
 * the abroad package and returns that handler's task.
 */
package com.galnotra.sdk.account.domestic.impl

import android.app.Activity
import com.galnotra.sdk.account.abroad.handler.AutoLoginHandler
import com.galnotra.sdk.account.domestic.params.DomesticAutoLoginParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * 国内自动登录：与海外同一流程，保存的账号令牌登录
 */
internal class AutoLoginImpl {
    fun loginOrRegister(activity: Activity?, params: DomesticAutoLoginParams?, callback: ResultCallback<User, ExtraInfo>?): Task {
        // A new handler is created on each call.
        return AutoLoginHandler().autoLogin(activity, params, callback)
    }
}
