/*
 * Shows a text or a string resource as a short Android Toast on the given context.
 */
package com.galnotra.sdk.base.ui

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Short toasts for the player.
 */
object Toasts {
    fun show(context: Context, text: CharSequence) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun show(context: Context, @StringRes textRes: Int) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show()
    }
}
