/*
 * Runs an account-bind request as a coroutine and reports the outcome through a ResultCallback.
 * The generic overload checks its inputs, builds an AuthContext from the params' login strategy
 * and passes the processor call to the second overload. That overload launches the call on
 * MainScope and turns success or an exception into a CallResult.
 */
package com.galnotra.sdk.account.base.auth

import android.app.Activity
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.account.interfaces.bean.getLoginStrategy
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.EmptyTask
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

fun <P : IAccountParams> bindAsync(
    activity: Activity?,
    params: P?,
    callback: ResultCallback<Unit, Unit>?,
    processor: AuthProcessor<P>
): Task {
    // Work starts only when both params and callback are non-null; a null callback also falls
    // through to the run block, where no error can be reported and EmptyTask is returned.
    return params?.let {
        callback?.let {
            LLog.d("bindAsync", "activity = $activity")
            bindAsync(callback) {
                val authContext = AuthContext(activity, params.getLoginStrategy())
                processor.auth(AuthAction.BIND, params, authContext)
            }
        }
    } ?: run {
        callback?.onComplete(
            CallResult.Error(
                40000011,
                "params cannot be null, please check",
                Unit
            )
        )
        EmptyTask
    }
}

fun bindAsync(
    callback: ResultCallback<Unit, Unit>,
    doBind: suspend () -> Unit
): Task {
    // The callback is reached through the task's value, so a result is delivered only while that
    // value is non-null.
    val valueHolderTask = ValueHolderTask(callback)
    val scope = MainScope()
    scope.launch {
        try {
            doBind()
            valueHolderTask.value?.onComplete(CallResult.Success(Unit))
        } catch (gex: GeneralException) {
            valueHolderTask.value?.onComplete(
                CallResult.Error(
                    gex.errCode,
                    gex.errMsg,
                    Unit
                )
            )
        } catch (e: Throwable) {
            // Throwables other than GeneralException are logged and reported with code -1.
            LLog.re("Login", "unknown error", e)
            valueHolderTask.value?.onComplete(CallResult.Error(-1, e.message ?: "unknown error", Unit))
        }
    }
    return valueHolderTask
}
