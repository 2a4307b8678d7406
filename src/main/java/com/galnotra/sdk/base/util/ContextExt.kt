package com.galnotra.sdk.base.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * The Activity this context is, or wraps; null for the application context.
 */
fun Context.getActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
