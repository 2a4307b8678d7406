/*
 * Takes a nullable account string; both success and failure carry Unit.
 */
package com.galnotra.sdk.account.interfaces.account

import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

interface ISendEmailCode {
    fun sendEmailCode(account: String?, callback: ResultCallback<Unit, Unit>?): Task
}
