/*
 * Takes one account string. The Task is returned at once, and the answer arrives through the
 * callback as CheckAccountResult.
 */
package com.galnotra.sdk.account.interfaces.account

import com.galnotra.sdk.account.abroad.bean.CheckAccountResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

interface ICheckAccount {

    /**
     * 检查邮箱账号有没有注册，以及是否设置了密码
     */
    fun checkAccount(account: String?, callback: ResultCallback<CheckAccountResult, Unit>?): Task
}
