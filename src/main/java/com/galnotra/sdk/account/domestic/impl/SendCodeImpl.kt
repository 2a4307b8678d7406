/*
 * Sends cmd 20 with the phone number. A null or blank number goes to paramsError and no request is
 * made.
 */
package com.galnotra.sdk.account.domestic.impl

import com.galnotra.sdk.account.base.accountRequest
import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.account.base.paramsError
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * 发送短信验证码 (cmd 20)
 */
internal class SendCodeImpl {
    fun sendPhoneCode(phoneNum: String?, callback: ResultCallback<Unit, Unit>?): Task {
        if (phoneNum.isNullOrBlank()) return paramsError(callback, Unit)
        return launchAccountCall(callback, Unit) {
            accountRequest(20, mapOf("phone" to phoneNum))
            // The block ends with Unit, the success type the callback expects.
            Unit
        }
    }
}
