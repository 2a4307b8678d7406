/*
 * Declares the full account API as one interface by combining the login, bind, code-sending,
 * password, account-check, reset, activation, cancellation and authorization contracts. It also
 * adds read-only access to the current and auto-login user, the role and the login types. Callers
 * work against this type, while AccountServiceImpl routes each request to an overseas or domestic
 * handler.
 */
package com.galnotra.sdk.account

import android.app.Activity

import com.galnotra.sdk.account.interfaces.account.IActiveAccount
import com.galnotra.sdk.account.interfaces.account.IAuthorization
import com.galnotra.sdk.account.interfaces.account.IBind
import com.galnotra.sdk.account.interfaces.account.ICancelAccount
import com.galnotra.sdk.account.interfaces.account.ICheckAccount
import com.galnotra.sdk.account.interfaces.account.ILogin
import com.galnotra.sdk.account.interfaces.account.IPassword
import com.galnotra.sdk.account.interfaces.account.IResetLogin
import com.galnotra.sdk.account.interfaces.account.ISendEmailCode
import com.galnotra.sdk.account.interfaces.account.ISendPhoneCode
import com.galnotra.sdk.base.model.RoleInfo
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.LoginType

/**
 * availableLoginTypes is declared as List<LoginType?>? here, and an implementation may narrow it
 * to a non-null list of non-null items, since Kotlin allows a covariant override of a val.
 */
interface AccountService :
    ILogin,
    IBind,
    ISendEmailCode,
    ISendPhoneCode,
    IPassword,
    ICheckAccount,
    IResetLogin,
    IActiveAccount,
    ICancelAccount,
    IAuthorization {

    /**
     * 自动登录，获取当前已登录的用户
     * @return 可能为null
     */
    val autoLoginUser: User?

    /**
     * 获取供选择的登录方式
     * @return 配置的对外支持的第三方授权
     */
    val availableLoginTypes: List<LoginType?>?

    /**
     * 获取当前已登录的用户
     * @return 可能为null
     */
    val currentUser: User?

    /**
     * 获取当前角色信息
     * @return 游戏未上报角色时为null
     */
    fun getCurrentRoleInfo(): RoleInfo?

    /**
     * 获取当前登录账号绑定的邮箱（海外）或手机号（国内）
     * @return 未登录或未绑定时为空字符串
     */
    val lilithBindAccount: String?

    /**
     * 初始化微博SDK
     */
    fun initWeibo(activity: Activity?)

    /**
     * 是否禁止登录/注册
     */
    val isForbiddenLoginOrRegister: Boolean

    /**
     * 预置账号相关的请求参数
     */
    fun presetReqParams(params: Map<String, String>?)
}
