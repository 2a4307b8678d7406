/*
 * Success yields a User and failure an ExtraInfo. LoginImpl takes PhoneParams, MnoLoginImpl
 * OneKeyLoginParams, ThirdPartyLoginImpl DomesticThirdPartyParams, and AutoLoginImpl
 * DomesticAutoLoginParams.
 */
package com.galnotra.sdk.account.interfaces.account

import android.app.Activity
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

interface ILogin {

    /**
     * 按参数所描述的方式登录，账号不存在时注册
     */
    fun loginOrRegister(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<User, ExtraInfo>?
    ): Task
}
