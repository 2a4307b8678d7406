/*
 * Implements AccountService as a dispatcher: each request goes to the overseas handler
 * Lilith0UIAbroad or the domestic handler Lilith0UIDomestic, chosen by the runtime type of the
 * params or fixed per operation. Callbacks are wrapped with onMainThread before being handed on.
 * Most methods wrap the forwarded call in try/catch, log any Exception under TAG and return
 * EmptyTask instead. Read-only properties query UserManager, SDKConfig and LoginOrderManager on
 * each access rather than caching.
 */
package com.galnotra.sdk.account

import android.app.Activity

import com.galnotra.sdk.account.abroad.Lilith0UIAbroad
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams
import com.galnotra.sdk.account.abroad.bean.AbroadResetAccountParams
import com.galnotra.sdk.account.abroad.bean.ChangePassParams
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams
import com.galnotra.sdk.account.abroad.bean.PassParams
import com.galnotra.sdk.account.abroad.bean.PassResult
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams
import com.galnotra.sdk.account.base.impl.AuthorizationImpl
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.domestic.Lilith0UIDomestic
import com.galnotra.sdk.account.domestic.impl.ActiveAccountImpl
import com.galnotra.sdk.account.domestic.params.DomesticAutoLoginParams
import com.galnotra.sdk.account.domestic.params.DomesticThirdPartyParams
import com.galnotra.sdk.account.domestic.params.OneKeyLoginParams
import com.galnotra.sdk.account.domestic.params.PhoneParams
import com.galnotra.sdk.account.interfaces.account.IActiveAccount
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.RoleInfo
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.strategy.login.LoginOrderManager
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.EmptyTask
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.onMainThread
import com.galnotra.sdk.presetdata.LLHLogPresetDataType
import com.galnotra.sdk.presetdata.PresetDataManager

/**
 * All IActiveAccount methods are delegated to one ActiveAccountImpl that is created when this
 * instance is constructed.
 */
class AccountServiceImpl :
    AccountService,
    IActiveAccount by ActiveAccountImpl() {

    companion object {
        /**
         * Tag used by every catch block that logs through LLog.re.
         */
        private const val TAG = "AccountService"
    }

    override fun initWeibo(activity: Activity?) {
        try {
            // A failure is only logged; the caller gets no signal because the method returns Unit.
            Lilith0UIDomestic.initWeibo(activity)
        } catch (e: Exception) {
            LLog.re(TAG, "initWeibo: fail $e")
        }
    }

    /**
     * Narrower than the interface type, so the list and its items are never null here. The order
     * comes from LoginOrderManager, which is queried on every read.
     */
    override val availableLoginTypes: List<LoginType>
        get() = LoginOrderManager.getOrderedThirdPartyLoginTypes()

    override val currentUser: User?
        get() = UserManager.getInstance().currentUser

    override fun getCurrentRoleInfo(): RoleInfo? = UserManager.getInstance().roleInfo

    override val autoLoginUser: User?
        get() = UserManager.getInstance().autoLoginUser

    /**
     * Read from SDKConfig.configParams on each access, so it reflects the value present at that
     * moment.
     */
    override val isForbiddenLoginOrRegister: Boolean
        get() = SDKConfig.configParams.isForbiddenLoginOrRegister


    override fun cancelAccount(
        accountId: String?,
        dataSign: String?,
        callback: ResultCallback<Unit, Unit>?
    ): Task {
        return try {
            // Cancellation always goes to the domestic handler, whatever SDKConfig.isForeign says.
            // callback?.onMainThread() passes null on when no callback is given.
            Lilith0UIDomestic.cancelAccount(accountId, dataSign, callback?.onMainThread())
        } catch (e: Exception) {
            LLog.re(TAG, "cancelAccount: fail $e")
            EmptyTask
        }
    }

    override fun bind(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<Unit, Unit>?
    ): Task {
        return try {
            // Branches are tested top to bottom with is checks. For example, a PhoneParams goes to
            // Lilith0UIDomestic.bind. A null params, or a type with no branch such as
            // AbroadAutoLoginParams, falls through to EmptyTask.
            when {
                // 邮箱
                params is EmailLoginParams -> Lilith0UIAbroad.bindEmail(activity, params, callback?.onMainThread())
                // 第三方
                params is ThirdAbroadParams -> Lilith0UIAbroad.bindThirdPart(activity, params, callback?.onMainThread())
                // 手机号
                params is PhoneParams -> Lilith0UIDomestic.bind(activity, params, callback?.onMainThread())
                params is DomesticThirdPartyParams -> Lilith0UIDomestic.bind(activity, params, callback?.onMainThread())
                // 一键登录
                params is OneKeyLoginParams -> Lilith0UIDomestic.bind(activity, params, callback?.onMainThread())

                else -> EmptyTask
            }
        } catch (e: Exception) {
            LLog.re(TAG, "bind: fail $e")
            EmptyTask
        }
    }

    override fun authorize(
        activity: Activity?,
        authorizationType: LoginType?,
        callback: ResultCallback<AuthorizationParams, Unit>?
    ): Task {
        // Unlike the other request methods, this one has no try/catch and does not wrap the
        // callback with onMainThread. Exceptions therefore propagate to the caller, and a new
        // AuthorizationImpl is created on every call.
        return AuthorizationImpl().authorize(activity, authorizationType, callback)
    }

    override fun loginOrRegister(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<User, ExtraInfo>?
    ): Task {
        return try {
            // Overseas auto-login is checked first and passed on as AutoLoginParams.
            // DomesticAutoLoginParams reaches the domestic loginOrRegister instead. Null or
            // unlisted params return EmptyTask.
            when {
                // 海外：自动登录
                params is AbroadAutoLoginParams -> Lilith0UIAbroad.startAutoLogin(activity, params as AutoLoginParams, callback?.onMainThread())
                // 邮箱
                params is EmailLoginParams -> Lilith0UIAbroad.loginOrRegister(activity, params, callback?.onMainThread())
                // 第三方
                params is ThirdAbroadParams -> Lilith0UIAbroad.loginOrRegisterThirdPart(activity, params, callback?.onMainThread())
                // 手机号
                params is PhoneParams -> Lilith0UIDomestic.loginOrRegister(activity, params, callback?.onMainThread())
                params is DomesticAutoLoginParams -> Lilith0UIDomestic.loginOrRegister(activity, params, callback?.onMainThread())
                params is DomesticThirdPartyParams -> Lilith0UIDomestic.loginOrRegister(activity, params, callback?.onMainThread())
                // 一键登录
                params is OneKeyLoginParams -> Lilith0UIDomestic.loginOrRegister(activity, params, callback?.onMainThread())

                else -> EmptyTask
            }
        } catch (e: Exception) {
            LLog.re(TAG, "loginOrRegister: fail $e")
            EmptyTask
        }
    }

    override fun sendPhoneCode(phoneNum: String?, callback: ResultCallback<Unit, Unit>?): Task {
        return try {
            // Phone codes always go to the domestic handler.
            Lilith0UIDomestic.sendPhoneCode(phoneNum, callback?.onMainThread())
        } catch (e: Exception) {
            LLog.re(TAG, "sendPhoneCode: fail $e")
            EmptyTask
        }
    }

    override fun resetLogin(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<User, ExtraInfo>?
    ): Task {
        return try {
            // Only three param types are handled. For example, EmailLoginParams or
            // OneKeyLoginParams return EmptyTask here, even though loginOrRegister accepts them.
            when {
                // 海外
                params is AbroadResetAccountParams -> Lilith0UIAbroad.resetAccount(activity, params, callback?.onMainThread())
                // 国内
                params is PhoneParams -> Lilith0UIDomestic.resetLogin(activity, params, callback?.onMainThread())
                params is DomesticThirdPartyParams -> Lilith0UIDomestic.resetLogin(activity, params, callback?.onMainThread())

                else -> EmptyTask
            }
        } catch (e: Exception) {
            LLog.re(TAG, "resetLogin: fail $e")
            EmptyTask
        }
    }

    override fun sendEmailCode(account: String?, callback: ResultCallback<Unit, Unit>?): Task {
        return try {
            // Email codes always go to the overseas handler, whatever SDKConfig.isForeign says.
            Lilith0UIAbroad.sendCode(account, callback?.onMainThread())
        } catch (e: Exception) {
            LLog.re(TAG, "sendEmailCode: fail $e")
            EmptyTask
        }
    }

    override fun changePwd(
        activity: Activity?,
        params: ChangePassParams?,
        callback: ResultCallback<Unit, Unit>?
    ): Task {
        return try {
            // Like setPwd, forgetPwd and checkAccount below, this is sent only to Lilith0UIAbroad,
            // and a null params is passed on without a check.
            Lilith0UIAbroad.changePwd(activity, params, callback?.onMainThread())
        } catch (e: Exception) {
            LLog.re(TAG, "changePwd: fail $e")
            EmptyTask
        }
    }

    override fun setPwd(
        activity: Activity?,
        params: PassParams?,
        callback: ResultCallback<PassResult, Unit>?
    ): Task {
        return try {
            Lilith0UIAbroad.setPwd(activity, params, callback?.onMainThread())
        } catch (e: Exception) {
            LLog.re(TAG, "setPwd: fail $e")
            EmptyTask
        }
    }

    override fun forgetPwd(
        activity: Activity?,
        params: PassParams?,
        callback: ResultCallback<PassResult, Unit>?
    ): Task {
        return try {
            Lilith0UIAbroad.forgetPwd(activity, params, callback?.onMainThread())
        } catch (e: Exception) {
            LLog.re(TAG, "forgetPwd: fail $e")
            EmptyTask
        }
    }

    override fun checkAccount(account: String?, callback: ResultCallback<CheckAccountResult, Unit>?): Task {
        return try {
            Lilith0UIAbroad.checkAccount(account, callback?.onMainThread())
        } catch (e: Exception) {
            LLog.re(TAG, "checkAccount: fail $e")
            EmptyTask
        }
    }


    /**
     * Declared non-null, although the interface allows null. Example: in a foreign build, a user
     * whose userInfo contains TYPE_LILITH_LOGIN yields bindEmail. A domestic user without
     * TYPE_MOBILE_LOGIN yields the empty string.
     */
    override val lilithBindAccount: String
        get() {
            var account = ""
            try {
                // With no logged-in user, the getter itself returns the empty string.
                val user = UserManager.getInstance().currentUser ?: return account
                if (SDKConfig.isForeign) {
                    if (user.userInfo.containsLoginType(LoginType.TYPE_LILITH_LOGIN)) {
                        account = user.userInfo.bindEmail
                    }
                } else {
                    if (user.userInfo.containsLoginType(LoginType.TYPE_MOBILE_LOGIN)) {
                        account = user.userInfo.bindPhone
                    }
                }
            } catch (e: java.lang.Exception) {
                // The assignment is the last step in each branch, so when this runs account is
                // still the empty string that gets returned.
                e.printStackTrace()
            }
            return account
        }

    override fun presetReqParams(params: Map<String, String>?) {
        // Null and empty maps never reach PresetDataManager, so an empty map leaves any earlier
        // ACCOUNT preset data untouched.
        if (params.isNullOrEmpty()) {
            return
        }
        // The values are stored under the ACCOUNT preset type. How they are later used is up to
        // PresetDataManager.
        PresetDataManager.setPresetData(LLHLogPresetDataType.ACCOUNT, params)
    }

}
