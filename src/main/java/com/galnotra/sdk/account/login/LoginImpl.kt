/*
 * Serves as the single login entry point. It dispatches on the concrete params class, either to
 * loginAsync with the matching auth processor or, for auto-login params, to AutoLoginImpl. The
 * caller's callback is wrapped by onMainThread before dispatch, and every branch reports through
 * that wrapper. Unknown or null params are rejected with error 10020016. Any exception thrown
 * while dispatching is logged and turns into an EmptyTask without the callback being called.
 */
package com.galnotra.sdk.account.login

import android.app.Activity

import com.galnotra.sdk.account.abroad.bean.EmailLoginParams
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams
import com.galnotra.sdk.account.base.auth.douyinCloudAuthProcessor
import com.galnotra.sdk.account.base.auth.emailAuthProcessor
import com.galnotra.sdk.account.base.auth.loginAsync
import com.galnotra.sdk.account.base.auth.mnoAuthProcessor
import com.galnotra.sdk.account.base.auth.phoneAuthProcessor
import com.galnotra.sdk.account.base.auth.thirdPartyAuthProcessor
import com.galnotra.sdk.account.domestic.params.DomesticThirdPartyParams
import com.galnotra.sdk.account.domestic.params.DouyinCloudParams
import com.galnotra.sdk.account.domestic.params.OneKeyLoginParams
import com.galnotra.sdk.account.domestic.params.PhoneParams
import com.galnotra.sdk.account.interfaces.account.ILogin
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.EmptyTask
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.onMainThread

internal object LoginImpl : ILogin {

    private const val TAG = "LoginImpl"

    @Suppress("UNCHECKED_CAST")
    override fun loginOrRegister(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<User, ExtraInfo>?
    ): Task {
        try {
            // Logs the activity, the params and their type before dispatch; the params may still
            // be null at this point.
            LLog.reportTraceLog(
                TAG,
                "loginOrRegister, activity = $activity, params = $params, type = ${params?.type}"
            )

            // A null callback stays null, and each branch handles a missing callback itself.
            val mainCallback = callback?.let { originCallback ->
                originCallback.onMainThread()
            }

            // Branches are tested in order, so an object matching several of these types takes the
            // first match.
            return when (params) {
                is AutoLoginParams -> {
                    AutoLoginImpl.loginOrRegister(activity, params, mainCallback)
                }

                is EmailLoginParams -> {
                    loginAsync(
                        activity,
                        params,
                        mainCallback,
                        emailAuthProcessor
                    )
                }

                is PhoneParams -> {
                    loginAsync(
                        activity,
                        params,
                        mainCallback,
                        phoneAuthProcessor
                    )
                }

                is OneKeyLoginParams -> {
                    loginAsync(
                        activity,
                        params,
                        mainCallback,
                        mnoAuthProcessor
                    )
                }

                is ThirdAbroadParams -> {
                    // Abroad and domestic third-party params both use the same third-party
                    // processor.
                    loginAsync(
                        activity,
                        params,
                        mainCallback,
                        thirdPartyAuthProcessor
                    )
                }

                is DomesticThirdPartyParams -> {
                    loginAsync(
                        activity,
                        params,
                        mainCallback,
                        thirdPartyAuthProcessor
                    )
                }

                is DouyinCloudParams -> {
                    loginAsync(
                        activity,
                        params,
                        mainCallback,
                        douyinCloudAuthProcessor
                    )
                }

                else -> {
                    // Null params also reach this branch, because no "is" check matches null.
                    mainCallback?.onComplete(
                        CallResult.Error(10020016, "", null)
                    )
                    EmptyTask
                }
            }
        } catch (e: Exception) {
            // The exception is swallowed here. The callback is not invoked, and the method falls
            // through to return EmptyTask.
            LLog.re(TAG, "loginOrRegister: fail", e)
        }
        return EmptyTask
    }
}
