/*
 * A loading indicator over the current screen while a request runs.
 */
package com.galnotra.sdk.base.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * A spinner dialog the player can't dismiss; the code that showed it dismisses it.
 */
class Loading(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}

fun Context.showLoading(): Loading = Loading(this).also {
    it.show()
    it.setupSystemUi()
}

/**
 * Runs [block] with the loading indicator shown, and dismisses it however the block ends.
 */
suspend fun <T> Context.runLoading(block: suspend () -> T): T {
    val loading = showLoading()
    try {
        return block()
    } finally {
        loading.dismiss()
    }
}
