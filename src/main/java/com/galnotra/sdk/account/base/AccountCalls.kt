/*
 * How the account handlers talk to the server: a command through AccountHandler, and a login
 * through LoginHandler with its answer heard on cmd 1; both hand their result to one callback.
 */
package com.galnotra.sdk.account.base

import android.app.Activity
import com.galnotra.sdk.account.base.helper.AccountHelper
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.base.observer.LoginObserver
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.base.handler.AccountHandler
import com.galnotra.sdk.base.handler.HandlerFactory
import com.galnotra.sdk.base.handler.LoginHandler
import com.galnotra.sdk.base.manager.CaptchaManager
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.error.ServerErrorMsg
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Sends cmd with attrs (null values left out) and returns the answer's data, or throws the
 * server's code as a GeneralException whose extra is the data that came with it.
 */
internal suspend fun accountRequest(cmd: Int, attrs: Map<String, String?>): JSONObject =
    suspendCancellableCoroutine { cont ->
        val request = HashMap<String, String>()
        attrs.forEach { (key, value) -> if (value != null) request[key] = value }
        HandlerFactory.get(AccountHandler::class.java).send(cmd, request) { _, _, _, success, code, data, _ ->
            if (!cont.isActive) return@send
            if (success) {
                cont.resume(data ?: JSONObject())
            } else {
                cont.resumeWithException(GeneralException(code, ServerErrorMsg.get(code) ?: "", data))
            }
        }
    }

/**
 * Runs call on the main thread and hands its value or its error to callback; a missing callback
 * gets nothing and no call is made.
 */
internal fun <T, E> launchAccountCall(callback: ResultCallback<T, E>?, errExtra: E, call: suspend () -> T): Task {
    val task = ValueHolderTask(callback)
    callback ?: return task
    MainScope().launch {
        val result: CallResult<T, E> = try {
            CallResult.Success(call())
        } catch (e: GeneralException) {
            CallResult.Error(e.errCode, e.errMsg, errExtra)
        } catch (e: Throwable) {
            LLog.re("AccountCall", "unknown error", e)
            CallResult.Error(-1, e.message ?: "unknown error", errExtra)
        }
        task.value?.onComplete(result)
    }
    return task
}

/**
 * The params a call needs were not given.
 */
internal fun <T, E> paramsError(callback: ResultCallback<T, E>?, errExtra: E): Task {
    callback?.onComplete(CallResult.Error(40000011, "params cannot be null, please check", errExtra))
    return ValueHolderTask(callback)
}

/**
 * Logs in by type with attrs. A login that the server wants a captcha for shows it and is sent
 * again with its result; success hands over the user that the login made current.
 */
internal fun sendLogin(
    activity: Activity?,
    type: LoginType,
    attrs: Map<String, String?>,
    callback: ResultCallback<User, ExtraInfo>?
): Task {
    val task = ValueHolderTask(callback)
    val request = HashMap<String, String>()
    attrs.forEach { (key, value) -> if (value != null) request[key] = value }
    val observer = object : LoginObserver() {
        override fun onSuccess(errCode: Int, request: Map<String, String?>?, data: JSONObject?) {
            if (request !== this.sent) return
            Observables.getInternal().deleteObserver(this)
            val user = UserManager.getInstance().currentUser
            task.value?.onComplete(
                if (user != null) CallResult.Success(user) else CallResult.Error(40000009, "", ExtraInfo(type))
            )
        }

        override fun onFail(errCode: Int, request: Map<String, String>, data: JSONObject?) {
            if (request !== this.sent) return
            Observables.getInternal().deleteObserver(this)
            if ((errCode == 11027 || errCode == 11028) && activity != null) {
                CaptchaManager.showCaptcha(activity, data, object : CaptchaManager.CaptchaResultCallback {
                    override fun onResult(result: Map<String, String>) {
                        send(HashMap(request).apply { putAll(result) })
                    }
                })
                return
            }
            var extra = ExtraInfo(type)
            if (errCode == 11030) {
                // 账号注销中：记下它，激活时用
                val appUid = data?.optLong("app_uid") ?: 0L
                val appToken = data?.optString("app_token")
                AccountHelper.initActiveAccountAppUidAndToken(appUid, appToken, type)
                extra = ExtraInfo(mapOf("endTime" to (data?.optJSONObject("cancellation")?.optLong("end_time") ?: ""),
                    "appUid" to appUid, "appToken" to (appToken ?: ""), "loginType" to type))
            } else if (errCode == 137 || errCode == 11006) {
                AccountHelper.initUserForbiddenAppUid(data?.optString("app_uid")?.toLongOrNull() ?: 0)
            }
            task.value?.onComplete(CallResult.Error(errCode, ServerErrorMsg.get(errCode) ?: "", extra))
        }

        var sent: Map<String, String>? = null

        fun send(attrs: HashMap<String, String>) {
            sent = attrs
            Observables.getInternal().addObserver(this, 0)
            HandlerFactory.get(LoginHandler::class.java).login(type, attrs, null)
        }
    }
    observer.send(request)
    return task
}
