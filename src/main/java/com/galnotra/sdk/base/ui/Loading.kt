package com.galnotra.sdk.base.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A small spinner dialog with an optional text, shown over an SDK screen while it waits.
 */
class Loading(context: Context, content: CharSequence?, cancelable: Boolean) {
    private val handler = Handler(Looper.getMainLooper())
    private val dialog = Dialog(context)
    private val showTask = Runnable { if (!dialog.isShowing) dialog.show() }
    private val dismissTask = Runnable { dismiss() }

    init {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val padding = (24 * context.resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = content
                setTextColor(Color.WHITE)
                visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
            })
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        dialog.setCancelable(cancelable)
        dialog.window?.setBackgroundDrawable(ColorDrawable(0x99000000.toInt()))
    }

    val isShowing: Boolean
        get() = dialog.isShowing

    fun show() {
        handler.removeCallbacks(showTask)
        showTask.run()
    }

    /**
     * Shows after delay milliseconds, unless dismissed before.
     */
    fun showDelay(delay: Long) {
        handler.removeCallbacks(showTask)
        if (delay <= 0) showTask.run() else handler.postDelayed(showTask, delay)
    }

    fun dismiss() {
        handler.removeCallbacks(showTask)
        handler.removeCallbacks(dismissTask)
        if (dialog.isShowing) dialog.dismiss()
    }

    /**
     * Dismisses after delay milliseconds; 0 or less keeps it until dismiss.
     */
    fun dismissDelay(delay: Int) {
        handler.removeCallbacks(dismissTask)
        if (delay > 0) handler.postDelayed(dismissTask, delay.toLong())
    }
}

/**
 * Shows a Loading over this context after delay milliseconds and returns it.
 */
fun Context.showLoading(content: CharSequence? = null, cancelable: Boolean = false, delay: Long = 0L): Loading {
    return Loading(this, content, cancelable).apply { showDelay(delay) }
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
