/*
 * In CancelAccountImpl, the same two values are sent as account_id and data_sign.
 */
package com.galnotra.sdk.account.interfaces.account

import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

interface ICancelAccount {

    /**
     * 注销当前账号
     */
    fun cancelAccount(accountId: String?, dataSign: String?, callback: ResultCallback<Unit, Unit>?): Task
}
