/*
 * Builds the failure panel in code rather than from a layout. getView stacks the optional icon,
 * the message, retry and the optional close into a vertical LinearLayout, colouring each part from
 * the params' colour strings through color, which drops empty or unparsable values so the platform
 * defaults stay. showErrorPanel wraps that same view in an untitled dialog that can't be cancelled
 * and dismisses it before running either callback.
 */
package com.galnotra.sdk.base.web

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galnotra.sdk.R

/**
 * What a browser screen shows when its page fails: an icon, a message, retry and (unless the
 * params hide it) close, in the colours of the params.
 */
class ErrorPanelView(private val context: Context, private val params: WebViewParams) {

    /**
     * Each call builds a fresh view tree, with fixed ids on the panel and its buttons, so a caller
     * can find them by id.
     */
    fun getView(retry: () -> Unit, close: () -> Unit): View {
        val density = context.resources.displayMetrics.density
        val panel = LinearLayout(context)
        panel.orientation = LinearLayout.VERTICAL
        panel.gravity = Gravity.CENTER
        panel.id = R.id.lilith_sdk_web_err_panel

        // An icon id of 0 or below means no icon; 0 is never a valid resource id.
        if (params.errorPanelIcon > 0) {
            panel.addView(ImageView(context).apply { setImageResource(params.errorPanelIcon) })
        }
        panel.addView(TextView(context).apply {
            setText(R.string.lilith_sdk_web_load_error)
            gravity = Gravity.CENTER
            // 12dp above and below the message; at density 2.0 that is 24 px on each side.
            setPadding(0, (12 * density).toInt(), 0, (12 * density).toInt())
            color(params.bgErrPanelText)?.let { setTextColor(it) }
        })
        panel.addView(Button(context).apply {
            id = R.id.lilith_sdk_web_err_retry
            setText(R.string.lilith_sdk_web_retry)
            // The colour is set only when the param parses; otherwise the Button keeps its themed
            // background.
            color(params.bgErrPanelRetry)?.let { setBackgroundColor(it) }
            color(params.bgErrPanelRetryText)?.let { setTextColor(it) }
            setOnClickListener { retry() }
        })
        if (params.showErrPanelCloseBtn) {
            panel.addView(Button(context).apply {
                id = R.id.lilith_sdk_web_err_close
                setText(R.string.lilith_sdk_close)
                color(params.bgErrPanelClose)?.let { setBackgroundColor(it) }
                setOnClickListener { close() }
            })
        }
        return panel
    }

    /**
     * The panel on its own, as a dialog over a translucent screen; each button also closes it.
     */
    fun showErrorPanel(retry: () -> Unit, close: () -> Unit) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        // Dismissal comes first in both wrappers, so the dialog is already gone when the caller's
        // retry or close runs.
        val view = getView({ dialog.dismiss(); retry() }, { dialog.dismiss(); close() })
        view.setBackgroundColor(Color.WHITE)
        dialog.setContentView(view, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // A transparent window background leaves only the white panel visible, without the
        // dialog's default frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    private fun color(value: String?): Int? {
        if (TextUtils.isEmpty(value)) return null
        return try {
            // parseColor takes forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives
            // 0xFFFF0000; any other string throws and ends up as null, so a bad param only loses
            // its colour.
            Color.parseColor(value)
        } catch (e: Exception) {
            null
        }
    }
}
