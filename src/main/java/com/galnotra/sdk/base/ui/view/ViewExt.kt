package com.galnotra.sdk.base.ui.view

import android.view.View

fun View.doOnClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}
