/*
 * Keeps one account call's activity and result callback in two nullable fields that callers set
 * before the call and read back later; each stays null until its setter runs.
 */
package com.galnotra.sdk.account.interfaces.impl

import android.app.Activity
import com.galnotra.sdk.core.async.ResultCallback

/**
 * Holds the activity and the callback of one account call.
 */
open class BaseAccountImpl<T, E> {
    private var activity: Activity? = null
    private var callback: ResultCallback<T, E>? = null

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setCallback(callback: ResultCallback<T, E>?) {
        this.callback = callback
    }

    fun getActivity(): Activity? = activity

    fun getCallback(): ResultCallback<T, E>? = callback
}
