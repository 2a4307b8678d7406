package com.galnotra.sdk.core.async

/**
 * The result of an asynchronous call: its value, or an error code and message with extra data.
 */
sealed class CallResult<out T, out E> {
    data class Success<out T>(val data: T) : CallResult<T, Nothing>()

    data class Error<out E>(val errCode: Int, val errMsg: String, val extra: E) : CallResult<Nothing, E>()

    val isSuccess: Boolean
        get() = this is Success
}

fun CallResult.Error<*>.toException(): GeneralException = GeneralException(errCode, errMsg, extra)
