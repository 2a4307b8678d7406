/*
 * Helpers that hand coroutine code a Continuation wrapped in ContinuationOnce, either by
 * suspending through suspendCoroutine or by wrapping an existing continuation.
 */
package com.galnotra.sdk.core.async

import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

@Suppress("unused")
suspend inline fun <T> suspendCoroutineSafe(
        crossinline block: (Continuation<T>) -> Unit
): T {
    return suspendCoroutine { safeCont ->
        block(ContinuationOnce(safeCont))
    }
}

@Suppress("unused")
fun <T> Continuation<T>.resumeOnceOnly(): ContinuationOnce<T> {
    // Returns the receiver itself when it is already a ContinuationOnce, so repeated calls never
    // stack wrappers.
    return when (this) {
        is ContinuationOnce<T> -> this
        else -> ContinuationOnce(this)
    }
}
