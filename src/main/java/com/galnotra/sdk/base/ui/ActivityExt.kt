/*
 * Hides or reveals an Activity's whole window by setting its decor view alpha to 0 or 1 and
 * clearing or adding the dim-behind flag.
 */
package com.galnotra.sdk.base.ui

import android.app.Activity
import android.view.WindowManager

/**
 * Make the Activity and children invisible.
 */
internal fun Activity.hideSelf() {
    if (isFinishing) {
        return
    }
    window.decorView.alpha = 0f
    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
}

/**
 * Make the Activity and children visible.
 */
internal fun Activity.showSelf() {
    window.decorView.alpha = 1f
    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
}
