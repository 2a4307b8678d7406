/*
 * Runs one automatic login and falls back to quick login when automatic login cannot go on.
 * autoLogin checks its inputs, stores the activity and callback in the base class and picks the
 * user to log in as; doAutoLogin then starts the auto-login strategy, or, when there is no user,
 * doQuickLogin tries Google Play Games login before plain quick login. Results come back through
 * mLoginObserver, which is registered on the internal Observables just before a strategy starts
 * and removes itself on each result it receives. Its failure branch stores banned or cancelling
 * account data, shows a captcha whose answer restarts the path chosen by isAutoLogin, or passes
 * the error to handleFailedResult, which may turn an auto-login or Google Play Games failure into
 * a quick-login attempt.
 */
package com.galnotra.sdk.account.abroad.handler

import android.app.Activity
import android.os.Bundle
import android.util.Log

import com.galnotra.sdk.account.base.helper.AccountHelper
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.base.observer.LoginObserver
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.impl.BaseAccountImpl
import com.galnotra.sdk.base.manager.CaptchaManager
import com.galnotra.sdk.base.model.JsonRsp
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.network.JsonConverter
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy
import com.galnotra.sdk.base.strategy.DependencyManager as LoginDependencyManager
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.constant.LoginTypeParser
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask

import java.util.HashMap
import java.util.LinkedHashMap

import org.json.JSONObject

/**
 * The handler is also the pre-login listener handed to the auto-login and plain quick-login
 * strategies, so their pre-login failures arrive at its own onFail below.
 */
open class AutoLoginHandler : BaseAccountImpl<User, ExtraInfo>(),
        BaseLoginStrategy.PreLoginListener {
    /**
     * Chooses which path a captcha retry resumes. autoLogin sets it to true and doQuickLogin sets
     * it to false, so once quick login has begun every retry of that call stays on quick login.
     */
    private var isAutoLogin: Boolean = true

    /**
     * Holds the key/value pairs returned by the most recent captcha and is passed by reference
     * into the retry, where they are merged into the login request.
     */
    private val addParam = HashMap<String, String>()

    private val captchaResultCallback = object : CaptchaManager.CaptchaResultCallback {
        override fun onResult(result: Map<String, String>) {
            // Cleared first so that keys from an earlier captcha round do not carry over into this
            // retry.
            addParam.clear()
            addParam.putAll(result)
            if (isAutoLogin) {
                doAutoLogin(addParam)
            } else {
                doSimpleQuickLogin(addParam)
            }
        }
    }

    /**
     * Copied from AutoLoginParams and sent as the session_id request field.
     */
    private var sessionId = 0
    private var mStrategy: BaseLoginStrategy? = null
    private var mAutoLoginUser: User? = null
    fun autoLogin(
            activity: Activity?,
            params: AutoLoginParams?,
            callback: ResultCallback<User, ExtraInfo>?
    ): Task {
        // The task is created before validation, so the caller always gets a Task back, even when
        // the inputs are rejected.
        val task: Task = ValueHolderTask(callback)
        // Any missing input ends the call at once with error 40000011; when the callback is itself
        // null, that error reaches no one.
        if (activity == null || callback == null || params == null) {
            LLog.e(TAG, "params is null")
            callback?.onComplete(CallResult.Error<ExtraInfo>(40000011, "params cannot be null, please check", ExtraInfo()))
        } else {
            setActivity(activity)
            setCallback(callback)
            isAutoLogin = true
            // A user passed in the params takes priority; otherwise the stored auto-login user
            // from UserManager is used, and if both are null doAutoLogin switches to quick login.
            mAutoLoginUser = params.user ?: UserManager.getInstance().autoLoginUser
            sessionId = params.sessionId
            // The first attempt sends no captcha fields; only a captcha retry passes addParam.
            doAutoLogin(null)
        }
        return task
    }

    private fun doAutoLogin(addParam: HashMap<String, String>?) {
        Log.d(TAG, "doAutoLogin: ")
        if (mAutoLoginUser == null) {
            doQuickLogin(null)
            return
        }
        try {
            // The observer must be registered before startLogin so that it receives the result;
            // every early exit below removes it again.
            Observables.getInternal().addObserver(mLoginObserver, 0)
            val params: MutableMap<String, String> = HashMap()
            params["player_id"] = mAutoLoginUser!!.appUid.toString()
            // A missing app token is sent as an empty string instead of leaving the pass field
            // out.
            params["pass"] = mAutoLoginUser!!.appToken ?: ""
            params["session_id"] = sessionId.toString()
            val bundle = Bundle()

            // 登录类型 type
            mAutoLoginUser?.loginType?.let {
                // A value of -1 marks the type or auth type as unset, so that key is left out of
                // the bundle.
                if (it.loginType != -1) {
                    bundle.putString("type", it.loginType.toString())
                }
                if (it.authType != -1) {
                    bundle.putString("auth_type", it.authType.toString())
                }
            }

            bundle.putString("user_name", mAutoLoginUser!!.name)
            bundle.putString("player_id", mAutoLoginUser!!.appUid.toString())
            // Captcha fields are merged last, so a captcha key with the same name as player_id,
            // pass or session_id replaces that value.
            addParam?.let { params.putAll(it) }
            mStrategy = LoginDependencyManager.getInstance().getLoginStrategy(getActivity(), LoginType.TYPE_AUTO_LOGIN, this)
            // Without an auto-login strategy, the login cannot start: the observer is removed and
            // error 10020003 is reported with the user's stored login type.
            if (mStrategy == null) {
                Observables.getInternal().deleteObserver(mLoginObserver)
                getCallback()?.onComplete(
                        CallResult.Error<ExtraInfo>(
                                10020003,
                                "",
                                ExtraInfo(mAutoLoginUser?.loginType)
                        )
                )
                return
            }
            mStrategy?.setLoginInfo(params)?.startLogin(bundle)
        } catch (e: Exception) {
            Observables.getInternal().deleteObserver(mLoginObserver)
            // Any exception while building or starting the request is reported as 10020001, tagged
            // as an auto login.
            getCallback()?.onComplete(CallResult.Error<ExtraInfo>(10020001, "", ExtraInfo(LoginType.TYPE_AUTO_LOGIN)))
        }
    }

    /**
     * Each result first unregisters this observer, so it handles only one result per registration;
     * any retry registers it again before starting.
     */
    private val mLoginObserver: LoginObserver = object : LoginObserver() {
        override fun onSuccess(errCode: Int, request: Map<String, String?>?, data: JSONObject?) {
            Observables.getInternal().deleteObserver(this)
            // The logged-in user is read from UserManager rather than from the response data, so a
            // success that leaves no current user is reported as error 40000009.
            val user = UserManager.getInstance().currentUser
            if (user != null) {
                getCallback()?.onComplete(CallResult.Success(user))
            } else {
                // 登录成功但当前用户为空
                getCallback()?.onComplete(
                        CallResult.Error<ExtraInfo>(
                                40000009,
                                "",
                                ExtraInfo(LoginTypeParser.parseLoginTypeFromAttrs(request))
                        )
                )
            }
        }

        override fun onFail(errCode: Int, request: Map<String, String>, data: JSONObject?) {
            LLog.d(TAG, "onLoginFail errCode = " + errCode + "request = " + request)
            Observables.getInternal().deleteObserver(this)
            when (errCode) {
                // 账号被封禁
                137, 11006 -> {
                    if (data != null) {
                        // The banned app_uid is parsed as a Long; a missing or non-numeric value
                        // is stored as 0.
                        AccountHelper.initUserForbiddenAppUid(data.optString("app_uid").toLongOrNull()
                                ?: 0)
                    }
                    handleFailedResult(errCode, request, ExtraInfo());
                }
                // 账号注销中
                11030 -> {
                    // For an account that is being cancelled, the app uid and token are stored
                    // through AccountHelper and also handed to the caller in ExtraInfo, with 0 or
                    // empty-string defaults when a field is absent.
                    val cancelAccount = JsonConverter.fromJson(data, JsonRsp.JsonCancelAccount::class.java)
                    val appUid = cancelAccount?.appUid ?: 0L
                    val appToken = cancelAccount?.appToken
                    AccountHelper.initActiveAccountAppUidAndToken(appUid, appToken, LoginTypeParser.parseLoginTypeFromAttrs(request))
                    handleFailedResult(
                        errCode, request,
                        ExtraInfo(
                            mapOf<String, Any?>(
                                "endTime" to (cancelAccount?.cancellation?.endTime ?: ""),
                                "appUid" to appUid,
                                "appToken" to (appToken ?: ""),
                                "loginType" to LoginTypeParser.parseLoginTypeFromAttrs(request)
                            )
                        )
                    )
                }
                // 需要验证码
                11027, 11028 -> CaptchaManager.showCaptcha(getActivity(), data, captchaResultCallback)
                else                      -> handleFailedResult(errCode, request, ExtraInfo(LoginTypeParser.parseLoginTypeFromAttrs(request)))
            }
        }
    }

    private fun doQuickLogin(addParam: HashMap<String, String>?) {
        // From here on, any captcha retry follows quick login, even when this call began in
        // autoLogin.
        isAutoLogin = false
        val realParam = addParam ?: HashMap()
        // A local listener is used so that a Google Play Games pre-login failure can fall back to
        // quick login, while a failure from any other strategy, such as the quick-login one
        // created with this same listener, is reported as a quick-login error.
        val listener: BaseLoginStrategy.PreLoginListener = object : BaseLoginStrategy.PreLoginListener {
            override fun onSuccess(errCode: Int, info: Map<String, String?>?, strategy: BaseLoginStrategy?) {}
            override fun onFail(errCode: Int, info: Map<String, String>?, strategy: BaseLoginStrategy?) {
                // A null strategy is treated like a Google Play Games failure and also falls back
                // to quick login.
                if (strategy != null && strategy.type != LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN) {
                    getCallback()?.onComplete(CallResult.Error<ExtraInfo>(errCode, "", ExtraInfo(LoginType.TYPE_QUICK_LOGIN)))
                } else {
                    val quickLoginStrategy = LoginDependencyManager.getInstance().getLoginStrategy(getActivity(), LoginType.TYPE_QUICK_LOGIN, this)
                    if (quickLoginStrategy == null) {
                        Observables.getInternal().deleteObserver(mLoginObserver)
                        getCallback()?.onComplete(
                                CallResult.Error<ExtraInfo>(
                                        10020012,
                                        "",
                                        ExtraInfo(LoginType.TYPE_QUICK_LOGIN)
                                )
                        )
                    } else {
                        // The observer registered when Google Play Games login started is still in
                        // place here, so the fallback does not add it again, and the same
                        // parameter map is reused.
                        quickLoginStrategy.startLogin(null, realParam)
                    }
                }
            }
        }
        val strategy = LoginDependencyManager.getInstance().getLoginStrategy(getActivity(), LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN, listener)
        if (strategy != null) {
            Observables.getInternal().addObserver(mLoginObserver, 0)
            strategy.startLogin(null, realParam)
        } else {
            // With no Google Play Games strategy available, the flow goes straight to quick login,
            // passing on the same parameters.
            doSimpleQuickLogin(realParam)
        }
    }

    private fun doSimpleQuickLogin(addParam: HashMap<String, String>?) {
        // Passing this as the listener means a quick-login pre-login failure is reported by onFail
        // below, with an empty ExtraInfo.
        val strategy = LoginDependencyManager.getInstance().getLoginStrategy(getActivity(), LoginType.TYPE_QUICK_LOGIN, this)
        if (strategy == null) {
            LLog.d(TAG, "quick strategy is close")
            getCallback()?.onComplete(
                    CallResult.Error<ExtraInfo>(10020012, "", ExtraInfo(LoginType.TYPE_QUICK_LOGIN))
            )
        } else {
            Observables.getInternal().addObserver(mLoginObserver, 0)
            // A null parameter map is replaced with an empty one, so the strategy always receives
            // a map.
            strategy.startLogin(null, addParam ?: LinkedHashMap())
        }
    }


    /**
     * Pre-login success needs no action here, because the login result itself arrives through
     * mLoginObserver.
     */
    override fun onSuccess(errCode: Int, info: Map<String, String?>?, strategy: BaseLoginStrategy?) {}
    override fun onFail(errCode: Int, info: Map<String, String?>?, strategy: BaseLoginStrategy?) {
        getCallback()?.onComplete(CallResult.Error<ExtraInfo>(errCode, "", ExtraInfo()))
    }

    /**
     * Turns a failed login into a final error or a quick-login retry, based on the login type
     * recorded in the request.
     */
    private fun handleFailedResult(errCode: Int, request: Map<String, String?>?, extra: ExtraInfo) {
        if (request == null) {
            // Without the request, the login type cannot be known, so the flow falls back to quick
            // login.
            LLog.re(TAG, "request is null, go quick login")
            doSimpleQuickLogin(null)
            return
        }
        val loginType: LoginType? = LoginTypeParser.parseLoginTypeFromAttrs(request)
        when (loginType) {
            LoginType.TYPE_AUTO_LOGIN -> {
                extra.loginType = LoginType.TYPE_AUTO_LOGIN
                when (errCode) {
                    // For errors 113 and 11025 on auto login, a user who has bound any account
                    // gets the error, while a user with no binding, or a missing stored user, is
                    // retried through simple quick login; for example, error 11025 for an unbound
                    // user leads to quick login instead of an error.
                    113, 11025 -> {
                        val u = UserManager.getInstance().autoLoginUser
                        if (u != null) {
                            if (u.userInfo.aboradHasBindAnyOne()) {
                                // 已绑定过的
                                getCallback()?.onComplete(CallResult.Error<ExtraInfo>(errCode, "", extra))
                            } else {
                                doSimpleQuickLogin(null);
                            }
                        } else {
                            LLog.re(TAG, "Auto login ERR_SERVER_VALID_FAILED But User is Null")
                            doSimpleQuickLogin(null);
                        }
                    }
                    else -> {
                        getCallback()?.onComplete(CallResult.Error<ExtraInfo>(errCode, "", extra))
                    }
                }
            }
            LoginType.TYPE_QUICK_LOGIN -> {
                // A quick-login failure is final: nothing is retried, and the error is reported
                // tagged as quick login.
                extra.loginType = LoginType.TYPE_QUICK_LOGIN
                getCallback()?.onComplete(CallResult.Error<ExtraInfo>(errCode, "", extra))
            }
            LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN -> {
                // The observer was removed when this failure arrived, so it is registered again
                // before falling back from Google Play Games to quick login, which starts with no
                // extra parameters.
                Observables.getInternal().addObserver(mLoginObserver, 0)
                val strategy = LoginDependencyManager.getInstance().getLoginStrategy(getActivity(), LoginType.TYPE_QUICK_LOGIN, this)
                if (strategy == null) {
                    Observables.getInternal().deleteObserver(mLoginObserver)
                    getCallback()?.onComplete(
                            CallResult.Error<ExtraInfo>(
                                    10020012,
                                    "",
                                    ExtraInfo(LoginType.TYPE_QUICK_LOGIN)
                            )
                    )
                } else {
                    strategy.startLogin()
                }
            }
            else                                      -> {
            }
        }
    }

    companion object {
        private const val TAG = "AutoLoginHandler"
    }
}
