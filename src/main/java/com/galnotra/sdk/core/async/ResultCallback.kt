/*
 * Declares the one-method callback that asynchronous calls complete with, a two-method form for
 * Java, and a wrapper that runs callbacks on the main thread.
 */
package com.galnotra.sdk.core.async

import android.os.Handler
import android.os.Looper

fun interface ResultCallback<T, E> {
    fun onComplete(result: CallResult<T, E>)
}

/**
 * A callback that Java code implements as two methods.
 */
abstract class SimpleResultCallback<T, E> : ResultCallback<T, E> {
    abstract fun onSuccess(data: T)

    abstract fun onError(errCode: Int, errMsg: String, extra: E)

    /**
     * final so subclasses handle results only through onSuccess and onError; the sealed CallResult
     * makes these two branches complete.
     */
    final override fun onComplete(result: CallResult<T, E>) {
        when (result) {
            is CallResult.Success -> onSuccess(result.data)
            is CallResult.Error -> onError(result.errCode, result.errMsg, result.extra)
        }
    }
}

/**
 * This callback, called on the main thread.
 */
@JvmName("onMainThreadOf")
fun <T, E> ResultCallback<T, E>.onMainThread(): ResultCallback<T, E> = onMainThread(this)

fun <T, E> onMainThread(callback: ResultCallback<T, E>): ResultCallback<T, E> = ResultCallback { result ->
    if (Looper.myLooper() == Looper.getMainLooper()) {
        callback.onComplete(result)
    } else {
        // From any other thread the call is posted, so the callback runs only after this call
        // returns.
        Handler(Looper.getMainLooper()).post { callback.onComplete(result) }
    }
}
