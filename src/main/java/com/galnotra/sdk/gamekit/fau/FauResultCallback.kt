package com.galnotra.sdk.gamekit.fau

/**
 * The outcome of an upload (on the main thread; msg is the cdn address on success) and its
 * progress (bytes sent of total).
 */
interface FauResultCallback {
    fun onResult(isSuccess: Boolean, code: Int, msg: String?)

    fun onProgress(progress: Long, total: Long)
}
