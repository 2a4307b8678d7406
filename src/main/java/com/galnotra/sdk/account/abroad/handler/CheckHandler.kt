/*
 * Asks the server, with cmd 305, whether an email account exists and has a password, and reports
 * both flags as a CheckAccountResult.
 */
package com.galnotra.sdk.account.abroad.handler

import com.galnotra.sdk.account.abroad.bean.CheckAccountResult
import com.galnotra.sdk.account.base.accountRequest
import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.account.base.paramsError
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * 检查邮箱账号是否注册、是否有密码 (cmd 305)
 */
class CheckHandler {
    fun checkAccount(account: String?, callback: ResultCallback<CheckAccountResult, Unit>?): Task {
        // A null or blank account fails at once with the params error and sends nothing.
        if (account.isNullOrBlank()) return paramsError(callback, Unit)
        return launchAccountCall(callback, Unit) {
            val data = accountRequest(305, mapOf("account" to account))
            CheckAccountResult(data.optBoolean("has_app_uid"), data.optBoolean("has_pass"))
        }
    }
}
