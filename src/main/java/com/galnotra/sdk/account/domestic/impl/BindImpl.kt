package com.galnotra.sdk.account.domestic.impl

import android.app.Activity
import com.galnotra.sdk.account.base.auth.bindAsync
import com.galnotra.sdk.account.base.auth.mnoAuthProcessor
import com.galnotra.sdk.account.base.auth.phoneAuthProcessor
import com.galnotra.sdk.account.base.auth.thirdPartyAuthProcessor
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.domestic.params.DomesticThirdPartyParams
import com.galnotra.sdk.account.domestic.params.OneKeyLoginParams
import com.galnotra.sdk.account.domestic.params.PhoneParams
import com.galnotra.sdk.account.interfaces.account.IBind
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask

internal class BindImpl : IBind {

    override fun bind(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<Unit, Unit>?
    ): Task {
        // The task is created first so that the early error exits and unmatched params
        // hand back a task wrapping the callback.
        val task = ValueHolderTask(callback)
        // With a null callback nothing is reported. A null activity or params reports error
        // 40000011 through the callback.
        if (activity == null || params == null || callback == null) {
            callback?.onComplete(CallResult.Error(40000011, "params cannot be null, please check", Unit))
            return task
        }
        val user = UserManager.getInstance().currentUser
        // Binding needs a logged-in user. Without one, error 1002_0013 is reported with an empty
        // message.
        if (user == null) {
            callback.onComplete(CallResult.Error(1002_0013, "", Unit))
            return task
        }
        // Params of any other type fall to the else branch: bindAsync is not called, the callback
        // never fires, and the task is returned as is.
        return when (params) {
            is PhoneParams -> {
                bindAsync(activity, params, callback, phoneAuthProcessor)
            }
            is DomesticThirdPartyParams -> {
                bindAsync(activity, params, callback, thirdPartyAuthProcessor)
            }
            is OneKeyLoginParams -> {
                bindAsync(activity, params, callback, mnoAuthProcessor)
            }
            else -> task
        }
    }
}
