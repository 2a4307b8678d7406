/*
 * Parameter holders for the abroad account calls. The login params carry a fixed or given
 * LoginType that the handlers send with the request, and the small data classes carry the inputs
 * and results of the password and account-check commands.
 */
package com.galnotra.sdk.account.abroad.bean

import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.LoginType

/**
 * 海外自动登录
 */
class AbroadAutoLoginParams : AutoLoginParams {
    /**
     * A getter, so the type is always auto login and cannot be reassigned.
     */
    override val type: LoginType get() = LoginType.TYPE_AUTO_LOGIN
    override var user: User? = null
    override var sessionId: Int = 0
    override var loginDegrade: Boolean = false
}

/**
 * 邮箱登录/注册/绑定：验证码或密码
 */
class EmailLoginParams : IAccountParams {
    /**
     * emailLogin needs a non-blank account and at least one of code or password; a null one is
     * left out of the request.
     */
    override val type: LoginType get() = LoginType.TYPE_LILITH_LOGIN
    var account: String? = null
    var code: String? = null
    var password: String? = null
    var subscribe: Boolean = false
    var sessionId: Int = 0
}

/**
 * 三方登录/绑定，带着平台的授权
 */
class ThirdAbroadParams(override val type: LoginType, val authorizationParams: AuthorizationParams) : IAccountParams {
    var sessionId: Int = 0
}

/**
 * 快速登录或谷歌游戏登录
 */
class QuickOrPgsLoginParams(override val type: LoginType) : AutoLoginParams {
    override var user: User? = null
    override var sessionId: Int = 0
    override var loginDegrade: Boolean = false
}

/**
 * 重置登录：邮箱和验证码
 */
class AbroadResetAccountParams : IAccountParams {
    /**
     * resetAccount needs both account and code to be non-blank.
     */
    override val type: LoginType get() = LoginType.TYPE_LILITH_LOGIN
    var account: String? = null
    var code: String? = null
}

/**
 * changePwd requires all three fields to be non-blank before it sends cmd 331.
 */
data class ChangePassParams(val account: String?, val oldPwd: String?, val newPwd: String?)

/**
 * code may be null for setPwd but not for forgetPwd; both require account and pwd.
 */
data class PassParams(val account: String?, val code: String?, val pwd: String?)

/**
 * The account whose password was set, with the token the server issued with it.
 */
data class PassResult(val appUid: Long, val appToken: String?)

/**
 * Filled from has_app_uid and has_pass of the cmd 305 answer; a missing field reads as false.
 */
data class CheckAccountResult(val hasUid: Boolean, val hasPass: Boolean)
