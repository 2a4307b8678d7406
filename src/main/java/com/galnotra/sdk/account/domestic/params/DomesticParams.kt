/*
 * Params for the domestic login paths, each giving the LoginType its request is sent with. The
 * phone and one-key classes share TYPE_MOBILE_LOGIN, so their requests differ only in their
 * fields.
 */
package com.galnotra.sdk.account.domestic.params

import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.LoginType

/**
 * 手机号和短信验证码
 */
class PhoneParams(val phone: String?, val code: String?) : IAccountParams {
    override val type: LoginType get() = LoginType.TYPE_MOBILE_LOGIN
}

/**
 * type comes from the caller rather than being fixed, since one class serves every authorizing
 * platform.
 */
class DomesticThirdPartyParams(override val type: LoginType, val authorizationParams: AuthorizationParams) : IAccountParams

class DomesticAutoLoginParams : AutoLoginParams {
    override val type: LoginType get() = LoginType.TYPE_AUTO_LOGIN
    /**
     * Stays null until a caller sets it; ActiveAccountImpl sets it to the reactivated account.
     */
    override var user: User? = null
    override var sessionId: Int = 0
    override var loginDegrade: Boolean = false
}

/**
 * 一键登录：运营商认证后的令牌
 */
class OneKeyLoginParams(val token: String) : IAccountParams {
    override val type: LoginType get() = LoginType.TYPE_MOBILE_LOGIN
}

class DouyinCloudParams(val token: String) : IAccountParams {
    override val type: LoginType get() = LoginType.TYPE_DOUYIN_LOGIN
}
