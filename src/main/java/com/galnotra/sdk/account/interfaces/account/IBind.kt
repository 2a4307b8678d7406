/*
 * Declares one asynchronous operation that takes nullable arguments and returns a Task. BindImpl
 * implements it by choosing an auth processor from the params type.
 */
package com.galnotra.sdk.account.interfaces.account

import android.app.Activity
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

interface IBind {

    /**
     * 将参数所描述的账号绑定到当前用户
     */
    fun bind(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<Unit, Unit>?
    ): Task

}
