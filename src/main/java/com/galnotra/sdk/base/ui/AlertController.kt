/*
 * Binds the fixed child views of an alert layout and offers setters that fill them and link their
 * clicks to a DialogInterface. It can drive a real Dialog. Through the Activity constructor it can
 * also drive an Activity: the wide alert layout becomes the Activity's content, and both cancel
 * and dismiss finish it. The init block resets every part to hidden, so callers only turn on what
 * they set. Title-panel visibility is recomputed after each change to the title, back or close
 * button.
 */
package com.galnotra.sdk.base.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.view.doOnClick

/**
 * Every property below looks up an id in contentView, so the layout passed in must contain all of
 * those ids.
 */
class AlertController(
    val dialog: DialogInterface,
    val context: Context,
    val contentView: ViewGroup
) {

    /**
     * Read when a button is clicked, not when the button is set, so a later change still applies.
     */
    var dismissOnClick: Boolean = true


    /**
     *  标题栏(包含标题和返回按钮)
     */
    val titlePanel: View = contentView.findViewById(R.id.titlePanel)

    /**
     * 返回按钮
     */
    val backButton: View = contentView.findViewById(R.id.back)

    /**
     * 关闭按钮
     */
    val closeButton: View = contentView.findViewById(R.id.close)

    /**
     * 标题
     */
    val titleView: TextView = contentView.findViewById(R.id.title)

    /**
     * 内容
     */
    val messageView: TextView = contentView.findViewById(R.id.message)

    /**
     * 自定义内容
     */
    val customViewContainer: ViewGroup = contentView.findViewById(R.id.custom)

    /**
     * 确定按钮
     */
    val positiveButtonView: TextView = contentView.findViewById(R.id.positiveButton)

    /**
     * 取消按钮
     */
    val negativeButtonView: TextView = contentView.findViewById(R.id.negativeButton)


    /**
     * Inflated with no parent, so the root's layout params are not applied until the view is added
     * somewhere.
     */
    constructor(
        dialog: DialogInterface,
        context: Context,
        @LayoutRes layoutResId: Int = R.layout.lilith_sdk_alert
    ) : this(
        dialog,
        context,
        LayoutInflater.from(context).inflate(layoutResId, null) as ViewGroup
    )

    constructor(
        activity: Activity
    ) : this(object : DialogInterface {
        override fun cancel() {
            activity.finish()
        }

        override fun dismiss() {
            activity.finish()
        }

    }, activity, R.layout.lilith_sdk_alert_wide) {
        // This runs after init, so the content set here has already been reset to its hidden
        // state.
        activity.setContentView(contentView)
    }

    /**
     * Declared after the view properties, so every view is already found when these resets run.
     */
    init {
        setBackButton(false)
        setCloseButton(false)
        setTitle(null)
        setMessage(null)
        setView(null)
        setPositiveButton(null)
        setNegativeButton(null)
    }


    fun setBackButton(visible: Boolean, onCancel: DialogInterface.OnCancelListener? = null) {
        // INVISIBLE keeps the button's space in the layout, but isVisible reports false, so
        // updateTitlePanel counts the button as hidden.
        backButton.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
        // Cancels first, then notifies the listener with the same dialog.
        backButton.doOnClick {
            dialog.cancel()
            onCancel?.onCancel(dialog)
        }
        updateTitlePanel()
    }

    fun setCloseButton(visible: Boolean, onCancel: DialogInterface.OnCancelListener? = null) {
        closeButton.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
        closeButton.doOnClick {
            dialog.cancel()
            onCancel?.onCancel(dialog)
        }
        updateTitlePanel()
    }

    fun setGravity(gravity: Int) {
        messageView.gravity = gravity
    }

    fun setTitle(@StringRes titleRes: Int) {
        setTitle(context.getStringOrNull(titleRes))
    }

    fun setTitle(title: CharSequence?) {
        // Both null and empty text hide the title view.
        titleView.isVisible = title.isNullOrEmpty().not()
        titleView.text = title
        updateTitlePanel()
    }

    private fun updateTitlePanel() {
        // The panel hides only when all three are hidden. For example, with no title and both
        // buttons off, the whole bar disappears.
        titlePanel.isVisible = backButton.isVisible || closeButton.isVisible || titleView.isVisible
    }

    fun setMessage(@StringRes messageRes: Int) {
        setMessage(context.getStringOrNull(messageRes))
    }

    fun setMessage(message: CharSequence?) {
        messageView.isVisible = message.isNullOrEmpty().not()
        messageView.text = message
        // Lets links in spanned message text respond to taps.
        messageView.movementMethod = LinkMovementMethod()
    }

    fun setView(view: View? = null) {
        customViewContainer.isVisible = view != null
        // Clearing first keeps at most one custom view. Passing null empties and hides the
        // container.
        customViewContainer.removeAllViews()
        if (view != null) {
            customViewContainer.addView(view)
        }
    }

    fun setPositiveButton(
        @StringRes positiveButtonRes: Int, onClick: DialogInterface.OnClickListener? = null
    ) {
        setPositiveButton(context.getStringOrNull(positiveButtonRes), onClick)
    }

    fun setPositiveButton(text: CharSequence?, onClick: DialogInterface.OnClickListener? = null) {
        // Only null hides the button, unlike the title and message, which also hide on empty text.
        positiveButtonView.isVisible = text != null
        positiveButtonView.text = text
        positiveButtonView.doOnClick {
            // Dismisses before the callback, so the callback runs after dismiss() has been called.
            if (dismissOnClick) {
                dialog.dismiss()
            }
            onClick?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        }
    }

    fun setNegativeButton(
        @StringRes negativeButtonRes: Int, onClick: DialogInterface.OnClickListener? = null
    ) {
        setNegativeButton(context.getStringOrNull(negativeButtonRes), onClick)
    }

    fun setNegativeButton(text: CharSequence?, onClick: DialogInterface.OnClickListener? = null) {
        // Same rule as the positive button: only null text hides it.
        negativeButtonView.isVisible = text != null
        negativeButtonView.text = text
        negativeButtonView.doOnClick {
            if (dismissOnClick) {
                dialog.dismiss()
            }
            onClick?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        }
    }

}
