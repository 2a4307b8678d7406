package com.galnotra.sdk.common.util

import android.content.Context

/**
 * Sizes of the screen's system bars.
 */
object NotchUtils {

    /**
     * The status bar's height in pixels, as the system's resources give it; 0 if they don't.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
