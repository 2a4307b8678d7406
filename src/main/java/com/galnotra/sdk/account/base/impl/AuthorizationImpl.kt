/*
 * Obtains a third-party platform's authorization without logging in. The callback is wrapped in a
 * ValueHolderTask, and DependencyManager supplies the login strategy for the type together with a
 * listener bound to that task. The strategy's pre-login then runs, and the listener later passes
 * the platform's fields or error code to the callback the task holds.
 */
package com.galnotra.sdk.account.base.impl

import android.app.Activity
import com.galnotra.sdk.account.base.paramsError
import com.galnotra.sdk.account.interfaces.account.IAuthorization
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.base.strategy.DependencyManager
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy
import com.galnotra.sdk.common.constant.ErrorConstants
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask

/**
 * 第三方授权：登录方式的策略向平台要授权，结果交给回调；此构建没有该方式时报 -22
 */
class AuthorizationImpl : IAuthorization {

    override fun authorize(
        activity: Activity?,
        authorizationType: LoginType?,
        callback: ResultCallback<AuthorizationParams, Unit>?
    ): Task {
        // If either argument is null, the call ends here through paramsError with Unit as the
        // extra, and no strategy is looked up.
        if (activity == null || authorizationType == null) return paramsError(callback, Unit)
        val task = ValueHolderTask(callback)
        val strategy = getLoginStrategy(activity, authorizationType, task)
        if (strategy == null) {
            // If this build has no strategy for the type, the error goes straight to the callback
            // with an empty message.
            callback?.onComplete(CallResult.Error(ErrorConstants.ERR_LOGIN_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED, "", Unit))
        } else {
            strategy.startPreLogin()
        }
        return task
    }

    fun getLoginStrategy(
        activity: Activity?,
        type: LoginType,
        task: ValueHolderTask<ResultCallback<AuthorizationParams, Unit>>
    ): BaseLoginStrategy? {
        return DependencyManager.getInstance().getLoginStrategy(activity, type, object : BaseLoginStrategy.PreLoginListener {
            override fun onSuccess(errCode: Int, info: Map<String, String>?, strategy: BaseLoginStrategy?) {
                // A null info map becomes an empty one, and HashMap copies the entries so the
                // result does not share the strategy's map.
                task.value?.onComplete(CallResult.Success(AuthorizationParams(type, HashMap(info ?: emptyMap()))))
            }

            override fun onFail(errCode: Int, info: Map<String, String>?, strategy: BaseLoginStrategy?) {
                // The strategy's own code is passed on with an empty message.
                task.value?.onComplete(CallResult.Error(errCode, "", Unit))
            }
        })
    }
}
