/*
 * Turns a callback call into a suspending one: success resumes with the value, error with its
 * exception, and cancelling the coroutine cancels the returned Task.
 */
package com.galnotra.sdk.core.async

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Calls an asynchronous API and waits for its answer: its value, or a [GeneralException].
 */
suspend fun <T, E> suspendCall(call: (ResultCallback<T, E>) -> Task): T =
    suspendCancellableCoroutine { continuation ->
        val task = call(ResultCallback { result ->
            if (!continuation.isActive) return@ResultCallback
            when (result) {
                is CallResult.Success -> continuation.resume(result.data)
                is CallResult.Error -> continuation.resumeWithException(result.toException())
            }
        })
        // If the coroutine is already cancelled, this handler runs at once.
        continuation.invokeOnCancellation { task.cancel() }
    }
