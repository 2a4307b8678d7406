/*
 * Coalesces calls into one run on the main looper: each call stores its param, cancels the pending
 * run and posts a new one. Only the last param stored before the main thread runs the action
 * reaches actionToBeDebounced.
 */
package com.galnotra.sdk.base.js.ext

import android.os.Handler
import android.os.Looper

open class Debouncer<T> {

    private val handler = Handler(Looper.getMainLooper())
    private val runnable: Runnable
    private var param: T? = null

    init {
        runnable = Runnable {
            @Suppress("UNCHECKED_CAST")
            actionToBeDebounced(param as T)
        }
    }

    open fun actionToBeDebounced(param: T) {
        // To be Implemented in the Derived Classes
    }

    fun call(param: T) {
        this.param = param
        handler.removeCallbacks(runnable)
        handler.post(runnable)
    }

}
