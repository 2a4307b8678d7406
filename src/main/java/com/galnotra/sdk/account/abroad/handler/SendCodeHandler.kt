/*
 * Asks the server, with cmd 306, to send a verification code to the email account; success carries
 * no value, and a blank account fails before any request is sent.
 */
package com.galnotra.sdk.account.abroad.handler

import com.galnotra.sdk.account.base.accountRequest
import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.account.base.paramsError
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * 发送邮箱验证码 (cmd 306)
 */
class SendCodeHandler {
    fun sendCode(account: String?, callback: ResultCallback<Unit, Unit>?): Task {
        if (account.isNullOrBlank()) return paramsError(callback, Unit)
        return launchAccountCall(callback, Unit) {
            accountRequest(306, mapOf("account" to account))
            // The answer's data is not needed, so the call yields Unit.
            Unit
        }
    }
}
