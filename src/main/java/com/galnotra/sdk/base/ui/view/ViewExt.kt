package com.galnotra.sdk.base.ui.view

import android.view.View

fun View.doOnClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/**
 * Whether what is behind the view shows through its background colour.
 */
fun View.isTranslucent(): Boolean {
    val color = background as? android.graphics.drawable.ColorDrawable ?: return false
    return color.alpha < 255
}
