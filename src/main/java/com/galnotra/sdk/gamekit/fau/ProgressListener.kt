/*
 * A single-method report of bytes done out of total, usable as a lambda.
 */
package com.galnotra.sdk.gamekit.fau

fun interface ProgressListener {
    fun onProgress(progress: Long, total: Long)
}
