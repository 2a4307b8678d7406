/*
 * Picks how an auto-login request is served. Non-foreign builds always run token auto login.
 * Abroad, a QuickOrPgsLoginParams request chooses quick login, PGS login with a quick fallback, or
 * plain PGS login. Otherwise, when degrade is allowed, the code finds a stored user and tries
 * token auto login, then switches to quick or PGS login if the server reports an invalid token.
 * Each path returns the Task of the first login it starts; a fallback started inside a callback is
 * not returned to the caller.
 */
package com.galnotra.sdk.account.login

import android.app.Activity

import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams
import com.galnotra.sdk.account.abroad.bean.QuickOrPgsLoginParams
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams
import com.galnotra.sdk.account.base.auth.autoLoginAuthProcessor
import com.galnotra.sdk.account.base.auth.loginAsync
import com.galnotra.sdk.account.base.auth.quickLoginAuthProcessor
import com.galnotra.sdk.account.base.auth.thirdPartyAuthProcessor
import com.galnotra.sdk.account.interfaces.account.IAuthorization
import com.galnotra.sdk.account.interfaces.account.ILogin
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.ErrorConstants
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.EmptyTask
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Auto login, with fallback to PGS or quick login when degrade is allowed
 *
 */
internal object AutoLoginImpl : ILogin {

    private const val TAG = "AutoLogin"

    /**
     * Created on first access, and only doPgsLogin reads it.
     */
    private val authorization: IAuthorization by lazy {
        com.galnotra.sdk.account.interfaces.account.createAuthorization()
    }

    override fun loginOrRegister(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<User, ExtraInfo>?
    ): Task {
        // Any params that are not AutoLoginParams also end here with error 40000011 and an
        // EmptyTask; the error is reported only when a callback exists.
        if (activity == null || params !is AutoLoginParams || callback == null) {
            callback?.onComplete(
                CallResult.Error(40000011, "params cannot be null, please check", null)
            )
            return EmptyTask
        }

        // Outside foreign configuration there is no degrade logic, and the params go straight to
        // token auto login.
        if (!SDKConfig.isForeign) {
            return doAutoLogin(activity, params, callback)
        }

        // Explicit quick or PGS requests skip auto login. The quick type wins over loginDegrade,
        // and loginDegrade only decides whether a failed PGS login may fall back to quick login.
        if (params is QuickOrPgsLoginParams) {
            return when {
                params.type == LoginType.TYPE_QUICK_LOGIN -> {
                    doQuickLogin(activity, callback)
                }
                params.loginDegrade -> {
                    doPgsOrQuickLogin(activity, callback)
                }
                else -> {
                    doPgsLogin(activity, callback)
                }
            }
        }

        // Without degrade, the foreign path behaves like the non-foreign one.
        if (!params.loginDegrade) {
            return doAutoLogin(activity, params, callback)
        }

        // The caller's user takes precedence. Otherwise a user is rebuilt from the last auto-login
        // record, keeping only its uid, token and login type.
        val user = params.user
            ?: AutoLoginUtil.lastAutoLoginUser?.let {
                User(
                    appUid = it.appUid,
                    appToken = it.appToken,
                    loginType = it.loginType
                )
            }

        // With no stored identity to reuse, login starts from PGS and may fall back to quick
        // login.
        if (user == null) {
            return doPgsOrQuickLogin(activity, callback)
        }

        // When auto login is disabled, the stored login type alone picks the path. Any type other
        // than quick or PGS gets error 10020016 instead of a login attempt.
        if (!AutoLoginUtil.autoLoginEnabled()) {
            return when (user.loginType) {
                LoginType.TYPE_QUICK_LOGIN -> {
                    doQuickLogin(activity, callback)
                }
                LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN -> {
                    doPgsOrQuickLogin(activity, callback)
                }
                else -> {
                    callback.onComplete(
                        CallResult.Error(10020016, "", null)
                    )
                    EmptyTask
                }
            }
        }

        // Fresh abroad params carry the resolved user, so a user found only in AutoLoginUtil is
        // still sent.
        val autoLoginParams = AbroadAutoLoginParams()
        autoLoginParams.loginDegrade = params.loginDegrade
        autoLoginParams.sessionId = params.sessionId
        autoLoginParams.user = user

        // Only token-invalid errors trigger a fallback. For example, a quick-login user whose
        // token has expired is logged in again with quick login, and the caller sees only that
        // second result. Success and all other errors pass through unchanged.
        return doAutoLogin(activity, autoLoginParams) { result ->
            if (result is CallResult.Error &&
                ErrorConstants.isTokenInvalidError(result.errCode)
            ) {
                when (user.loginType) {
                    LoginType.TYPE_QUICK_LOGIN -> {
                        LLog.i(TAG, "Auto login failed, fallback to quick login")
                        doQuickLogin(activity, callback)
                    }
                    LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN -> {
                        LLog.i(TAG, "Auto login failed, fallback to PGS login")
                        doPgsOrQuickLogin(activity, callback)
                    }
                    else -> {
                        callback.onComplete(result)
                    }
                }
            } else {
                callback.onComplete(result)
            }
        }
    }

    private fun doAutoLogin(
        activity: Activity,
        params: AutoLoginParams,
        callback: ResultCallback<User, ExtraInfo>
    ): Task {
        return loginAsync(activity, params, callback, autoLoginAuthProcessor)
    }

    private fun doPgsOrQuickLogin(
        activity: Activity,
        callback: ResultCallback<User, ExtraInfo>
    ): Task {
        // A PGS error outside the excluded codes retries with quick login on the same callback, so
        // the caller gets exactly one result either way.
        return doPgsLogin(activity) { result ->
            if (result is CallResult.Error && shouldDegradeForPgsFail(result.errCode)) {
                LLog.i(TAG, "PGS login failed, fallback to quick login")
                doQuickLogin(activity, callback)
            } else {
                callback.onComplete(result)
            }
        }
    }

    private fun doPgsLogin(
        activity: Activity,
        callback: ResultCallback<User, ExtraInfo>
    ): Task {
        return authorization.authorize(activity, LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN) { result ->
            when (result) {
                is CallResult.Success<*> -> {
                    // The success data is cast to AuthorizationParams and then sent through the
                    // third-party processor as a PGS login.
                    loginAsync(
                        activity,
                        ThirdAbroadParams(
                            LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN,
                            result.data as AuthorizationParams
                        ),
                        callback,
                        thirdPartyAuthProcessor
                    )
                }
                is CallResult.Error -> {
                    // Only the error code and message are kept, and the extra data is replaced by
                    // null.
                    callback.onComplete(CallResult.Error(result.errCode, result.errMsg, null))
                }
            }
        }
    }

    private fun doQuickLogin(
        activity: Activity,
        callback: ResultCallback<User, ExtraInfo>
    ): Task {
        // Quick login needs no input from the caller, so it always builds fresh params of the
        // quick type.
        return loginAsync(
            activity,
            QuickOrPgsLoginParams(LoginType.TYPE_QUICK_LOGIN),
            callback,
            quickLoginAuthProcessor
        )
    }

    // PGS errors that must not fall back to quick login
    private fun shouldDegradeForPgsFail(errCode: Int): Boolean {
        // For example, 11006 returns false, so the caller receives the PGS error. A code not
        // listed here, such as 12000, returns true and starts quick login.
        return when (errCode) {
            11001 -> false
            11005,
            11006,
            11007 -> false
            11027,
            11028,
            11029,
            11030 -> false
            11201,
            11202,
            11203,
            11204 -> false
            else -> true
        }
    }
}
