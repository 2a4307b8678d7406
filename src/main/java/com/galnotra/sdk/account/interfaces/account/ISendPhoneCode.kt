/*
 * SendCodeImpl matches this: a blank number fails at once, otherwise cmd 20 is sent.
 */
package com.galnotra.sdk.account.interfaces.account

import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

interface ISendPhoneCode {
    fun sendPhoneCode(phoneNum: String?, callback: ResultCallback<Unit, Unit>?): Task
}
