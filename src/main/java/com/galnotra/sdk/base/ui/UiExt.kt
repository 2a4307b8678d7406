package com.galnotra.sdk.base.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.annotation.StringRes

/**
 * The string, or null for no resource (0).
 */
internal fun Context.getStringOrNull(@StringRes resId: Int): String? = if (resId == 0) null else getString(resId)

/**
 * Keeps the game's full screen while the dialog shows.
 */
@Suppress("DEPRECATION")
internal fun Dialog.setupSystemUi() {
    window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}
