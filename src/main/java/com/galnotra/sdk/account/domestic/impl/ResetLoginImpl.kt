/*
 * Builds the login fields from phone params or from a third-party authorization, adds the reset
 * flag and sends them as an ordinary login.
 */
package com.galnotra.sdk.account.domestic.impl

import android.app.Activity
import com.galnotra.sdk.account.base.paramsError
import com.galnotra.sdk.account.base.sendLogin
import com.galnotra.sdk.account.domestic.params.DomesticThirdPartyParams
import com.galnotra.sdk.account.domestic.params.PhoneParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.HttpsConstants
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * 重置登录：手机验证码或三方授权登录并让服务器重新签发令牌
 */
internal class ResetLoginImpl {
    fun resetLogin(activity: Activity?, params: IAccountParams?, callback: ResultCallback<User, ExtraInfo>?): Task {
        // Any other params type, or null, goes to paramsError; ExtraInfo carries the type when
        // params exist.
        val attrs: Map<String, String?> = when (params) {
            is PhoneParams -> mapOf("phone" to params.phone, "code" to params.code)
            is DomesticThirdPartyParams -> params.authorizationParams.info
            else -> return paramsError(callback, ExtraInfo(params?.type))
        }
        // The added flag is the one LoginObserver checks for "1" to route a success to
        // onResLoginSuccess. The plus operator builds a new map, so the authorization's info is
        // left unchanged.
        return sendLogin(activity, params.type ?: LoginType.TYPE_NONE, attrs + (HttpsConstants.ATTR_RESET_LOGIN_FLAG to "1"), callback)
    }
}
