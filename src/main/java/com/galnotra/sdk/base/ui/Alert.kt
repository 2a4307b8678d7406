/*
 * A modal Dialog whose content comes from an AlertController, built on either the narrow or the
 * wide alert layout. Builder keeps the title, message, custom view, buttons and listeners in
 * fields. create() builds the Alert, applies the dialog-level settings, then pushes every field
 * into the controller. The content view is attached only in onCreate, so the controller's views
 * are already filled in before the dialog first shows. show() is create() followed by
 * Dialog.show().
 */
package com.galnotra.sdk.base.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.annotation.StringRes
import com.galnotra.sdk.R

/**
 * The constructor is private, so an Alert can only be made through Builder.create().
 */
class Alert private constructor(context: Context, layoutResId: Int) :
    Dialog(context, R.style.Theme_LilithSDK_Modal) {

    private val alertController: AlertController

    init {
        // Built in init so the controller exists before create() writes to it. getContext() is the
        // Dialog's context, themed by the modal style, not the raw argument.
        alertController = AlertController(this, getContext(), layoutResId)
        setupSystemUi()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view was inflated and configured in init and create(); it only becomes the window
        // content here.
        setContentView(alertController.contentView)
    }

    class Builder(val context: Context) {
        private var isWide: Boolean = false
        private var gravity: Int = Gravity.NO_GRAVITY
        /**
         * Defaults to a shared resource string, so an Alert shows a title unless setTitle is given
         * null or empty text.
         */
        private var title: CharSequence? =
            context.getStringOrNull(R.string.lilith_park_sdk_uiless_common_dialog_title)
        private var message: CharSequence? = null
        private var view: View? = null
        private var positiveButtonText: CharSequence? = null
        private var positiveButtonOnClick: DialogInterface.OnClickListener? = null
        private var negativeButtonText: CharSequence? = null
        private var negativeButtonOnClick: DialogInterface.OnClickListener? = null
        /**
         * Back and close buttons stay hidden unless setBackButton or setCloseButton turns them on.
         */
        private var backButtonVisible: Boolean = false
        private var backButtonOnClick: DialogInterface.OnCancelListener? = null
        private var closeButtonVisible: Boolean = false
        private var closeButtonOnClick: DialogInterface.OnCancelListener? = null
        /**
         * When true, the positive and negative buttons dismiss the dialog before their callback
         * runs.
         */
        private var dismissOnClick: Boolean = true
        private var cancelable: Boolean = true
        private var onCancelListener: DialogInterface.OnCancelListener? = null
        private var onDismissListener: DialogInterface.OnDismissListener? = null

        fun setWide(isWide: Boolean): Builder {
            this.isWide = isWide
            return this
        }

        fun setGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }

        fun setTitle(@StringRes titleRes: Int): Builder {
            return setTitle(context.getStringOrNull(titleRes))
        }

        fun setMessage(message: CharSequence?): Builder {
            this.message = message
            return this
        }

        fun setMessage(@StringRes messageRes: Int): Builder {
            return setMessage(context.getStringOrNull(messageRes))
        }

        /**
         * Stored only; create() places it in the controller's custom container.
         */
        fun setView(view: View): Builder {
            this.view = view
            return this
        }

        /**
         * Null text hides the button. Empty text still shows an empty, clickable button.
         */
        fun setPositiveButton(
            text: CharSequence?,
            onClick: DialogInterface.OnClickListener? = null
        ): Builder {
            this.positiveButtonText = text
            this.positiveButtonOnClick = onClick
            return this
        }

        fun setPositiveButton(
            @StringRes positiveButtonRes: Int, onClick: DialogInterface.OnClickListener? = null
        ): Builder {
            return setPositiveButton(context.getStringOrNull(positiveButtonRes), onClick)
        }

        fun setNegativeButton(
            text: CharSequence?,
            onClick: DialogInterface.OnClickListener? = null
        ): Builder {
            this.negativeButtonText = text
            this.negativeButtonOnClick = onClick
            return this
        }

        fun setNegativeButton(
            @StringRes negativeButtonRes: Int, onClick: DialogInterface.OnClickListener? = null
        ): Builder {
            return setNegativeButton(context.getStringOrNull(negativeButtonRes), onClick)
        }

        /**
         * A click cancels the dialog first, then calls onClick. A hidden button still keeps the
         * listener.
         */
        fun setBackButton(
            visible: Boolean,
            onClick: DialogInterface.OnCancelListener? = null
        ): Builder {
            this.backButtonVisible = visible
            this.backButtonOnClick = onClick
            return this
        }

        fun setCloseButton(
            visible: Boolean,
            onClick: DialogInterface.OnCancelListener? = null
        ): Builder {
            this.closeButtonVisible = visible
            this.closeButtonOnClick = onClick
            return this
        }

        /**
         * With false, button clicks only run their callback, and the caller must dismiss the
         * Alert.
         */
        fun setDismissOnClick(dismissOnClick: Boolean): Builder {
            this.dismissOnClick = dismissOnClick
            return this
        }

        /**
         * Passed to Dialog.setCancelable in create().
         */
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setOnCancelListener(listener: DialogInterface.OnCancelListener? = null): Builder {
            this.onCancelListener = listener
            return this
        }

        /**
         * Unlike setOnCancelListener, this takes a non-null listener.
         */
        fun setOnDismissListener(listener: DialogInterface.OnDismissListener): Builder {
            this.onDismissListener = listener
            return this
        }

        /**
         * Uses the fixed confirm string resource as the positive button text.
         */
        fun setConfirmButton(onClick: DialogInterface.OnClickListener? = null): Builder {
            return setPositiveButton(R.string.lilith_sdk_confirm, onClick)
        }

        fun setCancelButton(onClick: DialogInterface.OnClickListener? = null): Builder {
            return setNegativeButton(R.string.lilith_sdk_hint_cancel, onClick)
        }

        /**
         * Each call builds a new Alert from the current fields, so one Builder can produce several
         * dialogs.
         */
        fun create(): Alert {
            val alert =
                Alert(context, if (isWide) R.layout.lilith_sdk_alert_wide else R.layout.lilith_sdk_alert)
            alert.setCancelable(cancelable)
            alert.setOnCancelListener(onCancelListener)
            alert.setOnDismissListener(onDismissListener)
            // This sets the Dialog's window title. The controller's setTitle below fills the title
            // view inside the layout.
            alert.setTitle(title)
            alert.alertController.dismissOnClick = dismissOnClick
            alert.alertController.setBackButton(backButtonVisible, backButtonOnClick)
            alert.alertController.setCloseButton(closeButtonVisible, closeButtonOnClick)
            alert.alertController.setGravity(gravity)
            alert.alertController.setTitle(title)
            alert.alertController.setMessage(message)
            alert.alertController.setView(view)
            alert.alertController.setPositiveButton(
                positiveButtonText, positiveButtonOnClick
            )
            alert.alertController.setNegativeButton(
                negativeButtonText, negativeButtonOnClick
            )
            return alert
        }

        fun show(): Alert {
            // Returns the same Alert that was shown, so the caller can dismiss it later.
            return create().also { it.show() }
        }

    }

}
