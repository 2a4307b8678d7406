package com.galnotra.sdk.core.async

import android.content.Intent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

private const val EXTRA_CALLBACK_ID = "lilith_sdk_callback_id"
private val nextCallbackId = AtomicLong(1)
private val intentCallbacks = ConcurrentHashMap<Long, ResultCallback<*, *>>()

/**
 * Sends a callback along with an intent to the screen it starts.
 */
fun <T, E> Intent.putCallback(callback: ResultCallback<T, E>?) {
    callback ?: return
    val id = nextCallbackId.getAndIncrement()
    intentCallbacks[id] = callback
    putExtra(EXTRA_CALLBACK_ID, id)
}

/**
 * The callback that came with this intent, or null.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Intent.getCallback(): ResultCallback<T, Unit>? =
    intentCallbacks.remove(getLongExtra(EXTRA_CALLBACK_ID, -1)) as ResultCallback<T, Unit>?
