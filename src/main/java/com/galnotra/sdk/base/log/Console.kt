/*
 * Writes SDK lines to the Android log under a tag made of PREFIX, a dash and the caller's tag; one
 * process-wide switch gates d and i only.
 */
package com.galnotra.sdk.base.log

import android.content.Context
import android.util.Log

/**
 * The device log. Debug and info lines are written only while debug is on; warnings and errors
 * always.
 */
object Console {
    private const val PREFIX = "LilithSDK"

    /**
     * Volatile, so a switch made on one thread is seen by log calls on other threads.
     */
    @Volatile
    private var debug = false

    @JvmStatic
    fun setDebug(context: Context, debug: Boolean) {
        // The context is not used; only the flag changes.
        this.debug = debug
    }

    @JvmStatic
    fun isDebug(): Boolean = debug

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, msg: String, tr: Throwable? = null) {
        if (debug) Log.d("$PREFIX-$tag", msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, msg: String, tr: Throwable? = null) {
        if (debug) Log.i("$PREFIX-$tag", msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, tr: Throwable? = null) {
        Log.w("$PREFIX-$tag", msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, tr: Throwable? = null) {
        Log.e("$PREFIX-$tag", msg, tr)
    }
}
