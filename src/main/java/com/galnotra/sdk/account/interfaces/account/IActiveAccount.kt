/*
 * The callback receives an ActiveAccountResult whose loginParams log the reactivated account in.
 */
package com.galnotra.sdk.account.interfaces.account

import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

interface IActiveAccount {

    /**
     * 激活注销中的账号（登录时返回注销中的那个）
     */
    fun activeAccount(callback: ResultCallback<ActiveAccountResult, Unit>?): Task
}
