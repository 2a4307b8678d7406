/*
 * Exposes the overseas account operations as one stateless entry point: auto login, email or
 * third-party login and registration, binding, account checks, verification codes and password
 * management. Each method writes a trace log line and then hands its arguments to a newly created
 * handler, returning that handler's Task so the caller can follow the asynchronous result. Results
 * reach the caller only through the supplied ResultCallback, whose type matches the operation.
 * Password fields are never written to the trace log: they appear only as "***" when present or
 * null when absent.
 */
package com.galnotra.sdk.account.abroad

import android.app.Activity

import com.galnotra.sdk.account.abroad.bean.AbroadResetAccountParams
import com.galnotra.sdk.account.abroad.bean.ChangePassParams
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams
import com.galnotra.sdk.account.abroad.bean.PassParams
import com.galnotra.sdk.account.abroad.bean.PassResult
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams
import com.galnotra.sdk.account.abroad.handler.AutoLoginHandler
import com.galnotra.sdk.account.abroad.handler.BindAccountHandler
import com.galnotra.sdk.account.abroad.handler.CheckHandler
import com.galnotra.sdk.account.abroad.handler.LoginAccountHandler
import com.galnotra.sdk.account.abroad.handler.ResetLoginHandler
import com.galnotra.sdk.account.abroad.handler.ResetPassHandler
import com.galnotra.sdk.account.abroad.handler.SendCodeHandler
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

object Lilith0UIAbroad {

    private const val TAG = "LilithWithoutUIAbroad"

    /**
     * 自动登录
     *
     */
    fun startAutoLogin(
        activity: Activity?,
        params: AutoLoginParams?,
        callback: ResultCallback<User, ExtraInfo>?,
    ): Task {
        LLog.reportTraceLog(TAG, "startAutoLogin, activity = $activity")
        // A fresh AutoLoginHandler is built per call because the handler keeps the activity,
        // callback, chosen user and captcha parameters in its own fields, so one instance serving
        // two logins at once would mix their state.
        return AutoLoginHandler().autoLogin(activity, params, callback)
    }

    // ===== 海外版登录

    /**
     * 邮箱登录
     *
     */
    fun loginOrRegister(
        activity: Activity?,
        params: EmailLoginParams?,
        callback: ResultCallback<User, ExtraInfo>?,
    ): Task {
        // The account and code are logged as given, while the password is reduced to "***" when
        // set and null when missing, so the log shows only whether one was supplied.
        LLog.reportTraceLog(
            TAG, "loginOrRegister, " +
                    "account = ${params?.account}, " +
                    "code = ${params?.code}, " +
                    "pwd = ${if (params?.password != null) "***" else null}"
        )
        // Email login and third-party login share LoginAccountHandler but enter it through
        // different methods, each taking its own parameter type.
        return LoginAccountHandler().emailLogin(activity, params, callback)
    }

    /**
     * 三方登录
     *
     */
    fun loginOrRegisterThirdPart(
        activity: Activity?,
        params: ThirdAbroadParams?,
        callback: ResultCallback<User, ExtraInfo>?,
    ): Task {
        LLog.reportTraceLog(TAG, "loginOrRegisterThirdPart, loginType = ${params?.type}")
        return LoginAccountHandler().thirdLogin(activity, params, callback)
    }

    /**
     * 绑定邮箱
     */
    fun bindEmail(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<Unit, Unit>?,
    ): Task {
        // The parameter is declared as the generic IAccountParams, so a value of any other
        // concrete type becomes null here and the handler receives null rather than failing at the
        // cast.
        val params = params as? EmailLoginParams
        LLog.reportTraceLog(
            TAG,
            "bindEmail, account = ${params?.account}, code = ${params?.code}"
        )
        return BindAccountHandler().bindEmail(activity, params, callback)
    }

    /**
     * 绑定其他三方
     */
    fun bindThirdPart(
        activity: Activity?,
        params: ThirdAbroadParams?,
        callback: ResultCallback<Unit, Unit>?,
    ): Task {
        LLog.reportTraceLog(TAG, "bindThirdPart, loginType = ${params?.type}")
        // Binding reports only success or failure, so its callback carries Unit on both sides
        // instead of a User.
        return BindAccountHandler().bindThirdAccount(activity, params, callback)
    }

    /**
     * 海外，检查邮箱账号有没有注册或者绑定过
     */
    fun checkAccount(
        account: String?,
        callback: ResultCallback<CheckAccountResult, Unit>?,
    ): Task {
        LLog.reportTraceLog(TAG, "checkAccount, account = $account")
        // Needs neither an activity nor a parameter object: only the raw account string is passed
        // on, and the answer comes back as a CheckAccountResult.
        return CheckHandler().checkAccount(account, callback)
    }

    // ===== 邮箱验证码

    /**
     * 发送邮箱验证码
     */
    fun sendCode(
        account: String?,
        callback: ResultCallback<Unit, Unit>?,
    ): Task {
        LLog.reportTraceLog(TAG, "sendCode, account = $account")
        // Like checkAccount, this takes only the account string and no activity.
        return SendCodeHandler().sendCode(account, callback)
    }

    /**
     * 重置账号
     */
    fun resetAccount(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<User, ExtraInfo>?,
    ): Task {
        // The same safe cast as in bindEmail: anything that is not an AbroadResetAccountParams
        // reaches ResetLoginHandler as null.
        val params = params as? AbroadResetAccountParams
        LLog.reportTraceLog(
            TAG,
            "account = ${params?.account}, code = ${params?.code}"
        )
        return ResetLoginHandler().resetAccount(activity, params, callback)
    }

    /**
     * 直接设置密码
     */
    fun setPwd(
        activity: Activity?,
        params: PassParams?,
        callback: ResultCallback<PassResult, Unit>?,
    ): Task {
        LLog.reportTraceLog(
            TAG,
            "setPwd, account = ${params?.account}, code = ${params?.code}, pwd = ${if (params?.pwd != null) "***" else null}"
        )
        // setPwd and forgetPwd take the same PassParams and callback types but call different
        // methods on ResetPassHandler, so the handler decides how the two cases differ.
        return ResetPassHandler().setPwd(activity, params, callback)
    }

    /**
     * 忘记密码
     */
    fun forgetPwd(
        activity: Activity?,
        params: PassParams?,
        callback: ResultCallback<PassResult, Unit>?,
    ): Task {
        LLog.reportTraceLog(
            TAG,
            "forgetPwd, account = ${params?.account}, code = ${params?.code}, pwd = ${if (params?.pwd != null) "***" else null}"
        )
        return ResetPassHandler().forgetPwd(activity, params, callback)
    }

    /**
     * 修改密码
     */
    fun changePwd(
        activity: Activity?,
        params: ChangePassParams?,
        callback: ResultCallback<Unit, Unit>?,
    ): Task {
        // The old and new passwords are masked independently, so the log shows which of the two
        // were supplied without showing either value.
        LLog.reportTraceLog(
            TAG,
            "changePwd, account = ${params?.account}, oldPwd = ${if (params?.oldPwd != null) "***" else null}, newPwd = ${if (params?.newPwd != null) "***" else null}"
        )
        return ResetPassHandler().changePwd(activity, params, callback)
    }
}
