package com.galnotra.sdk.account.ui

import android.app.Activity
import android.os.SystemClock
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.abroad.bean.PassParams
import com.galnotra.sdk.account.interfaces.account.CodeFormat
import com.galnotra.sdk.account.interfaces.account.SendCodeResult
import com.galnotra.sdk.account.forgetPwd
import com.galnotra.sdk.account.setPwd
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.suspendCall
import java.util.concurrent.CancellationException

/**
 * What an account request answered: its data, or the error the server (or the network) gave.
 */
internal class ApiResponse<T>(val data: T, val errorResponse: GeneralException? = null) {
    fun throwErrorIfExist() {
        errorResponse?.let { throw it }
    }
}

/**
 * The error of a response as the exception the error helpers read (its code and message).
 */
@Suppress("FunctionName")
internal fun ApiException(errorResponse: GeneralException): GeneralException = errorResponse

private suspend fun <T> response(empty: T, block: suspend () -> T): ApiResponse<T> = try {
    ApiResponse(block())
} catch (e: CancellationException) {
    throw e
} catch (e: GeneralException) {
    ApiResponse(empty, e)
}

/**
 * Sends a code to the email [account] unless one went out less than 60 s ago; the status says
 * until when no new one is sent.
 */
internal suspend fun AccountService.getSendCodeStatus(activity: Activity, account: String?): ApiResponse<SendCodeStatus> {
    val key = account.orEmpty()
    emailCodeStatus[key]?.takeIf { it.endTime >= SystemClock.elapsedRealtime() }?.let { return ApiResponse(it) }
    return response(SendCodeStatus(0, SendCodeResult(EMAIL_CODE_LENGTH, CodeFormat.NUMBER))) {
        suspendCall<Unit, Unit> { callback -> sendEmailCode(key, callback) }
        SendCodeStatus(SystemClock.elapsedRealtime() + 60 * 1000, SendCodeResult(EMAIL_CODE_LENGTH, CodeFormat.NUMBER))
            .also { emailCodeStatus[key] = it }
    }
}

/**
 * Sets the password of the email [account] with the code sent to it: for the logged-in player, or,
 * when [isForgetPassword], for a player who forgot it and is not logged in.
 */
internal suspend fun AccountService.changePassword(activity: Activity, account: String, code: String, newPass: String, isForgetPassword: Boolean): ApiResponse<Unit> =
    response(Unit) {
        val params = PassParams(account, code, newPass)
        if (isForgetPassword) forgetPwd(activity, params) else setPwd(activity, params)
        emailCodeStatus.remove(account)
    }

private const val EMAIL_CODE_LENGTH = 6

private val emailCodeStatus = java.util.concurrent.ConcurrentHashMap<String, SendCodeStatus>()
