/*
 * With a logged-in user, sends cmd 316 and then clears the current user. Without one, the callback
 * gets an error at once.
 */
package com.galnotra.sdk.account.domestic.impl

import com.galnotra.sdk.account.base.accountRequest
import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.ValueHolderTask

/**
 * 注销当前账号 (cmd 316)：服务器把账号标为注销中，之后的登录被拒绝，直到激活
 */
internal class CancelAccountImpl {
    fun cancelAccount(name: String?, id: String?, callback: ResultCallback<Unit, Unit>?): Task {
        if (UserManager.getInstance().currentUser == null) {
            callback?.onComplete(CallResult.Error(1002_0013, "", Unit))
            return ValueHolderTask(callback)
        }
        return launchAccountCall(callback, Unit) {
            // name and id are sent as account_id and data_sign, and either may be null in the map.
            accountRequest(316, mapOf("account_id" to name, "data_sign" to id))
            // The user stays current until the request line has returned.
            UserManager.getInstance().currentUser = null
        }
    }
}
