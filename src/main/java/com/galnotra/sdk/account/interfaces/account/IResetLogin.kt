/*
 * ResetLoginImpl accepts PhoneParams or DomesticThirdPartyParams and flags the request, so
 * LoginObserver routes its success to onResLoginSuccess.
 */
package com.galnotra.sdk.account.interfaces.account

import android.app.Activity
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

interface IResetLogin {

    /**
     * 重置登录：验证账号后重新签发令牌，旧令牌失效
     */
    fun resetLogin(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<User, ExtraInfo>?
    ): Task
}
