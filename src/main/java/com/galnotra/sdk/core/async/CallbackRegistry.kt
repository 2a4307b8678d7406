package com.galnotra.sdk.core.async

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Callbacks waiting for answers that come back by call id. The ids of all registries come from one
 * counter, so an answer that several registries' observers see finds only the caller it belongs to.
 */
class CallbackRegistry<T, E> {
    private companion object {
        val nextId = AtomicLong(1)
    }

    private val callbacks = ConcurrentHashMap<Long, ResultCallback<T, E>>()

    inner class Call(val callId: Long) : Task {
        override fun cancel() {
            callbacks.remove(callId)
        }
    }

    fun newCall(callback: ResultCallback<T, E>): Call {
        val id = nextId.getAndIncrement()
        callbacks[id] = callback
        return Call(id)
    }

    /** Whether a caller waits for this call id here. */
    fun isWaiting(callId: Long?): Boolean = callId != null && callbacks.containsKey(callId)

    fun callSuccess(callId: Long?, data: T) {
        callId?.let { callbacks.remove(it) }?.onComplete(CallResult.Success(data))
    }

    fun callError(callId: Long?, errCode: Int, errMsg: String, extra: E) {
        callId?.let { callbacks.remove(it) }?.onComplete(CallResult.Error(errCode, errMsg, extra))
    }
}
