/*
 * Provides static UI helpers for the SDK. It builds an alert dialog builder themed by API level,
 * and shows a non-cancelable message dialog whose confirm button reports back through a callback.
 * It makes a dialog copy the host activity's system UI visibility when it appears, converts dp and
 * sp to pixels, and looks up a string resource by a name chosen by a region flag. showDialog
 * builds its dialog through getDeviceAlertBuilder. Both immersion helpers must be called before
 * the dialog is shown, because they install its show listener and do nothing once it is showing.
 */
package com.galnotra.sdk.common.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.WindowManager
import android.widget.TextView
import com.galnotra.sdk.R
import com.galnotra.sdk.common.callback.CommonDialogCallback

object ViewUtils {

    @JvmStatic
    fun getDeviceAlertBuilder(context: Context?): AlertDialog.Builder {
        // The plain builder is the default; on Lollipop and later it is replaced by one using the
        // platform light Material alert theme, so older devices keep the context's default dialog
        // theme.
        var builder = AlertDialog.Builder(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder =
                AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
        }
        return builder
    }

    @JvmStatic
    fun showDialog(
        context: Activity?,
        msg: String?,
        dialogCallback: CommonDialogCallback?
    ) {
        if (context != null) {
            try {
                // Inflated with a null parent, so the layout's root params are not applied; if the
                // layout lacks the content or confirm TextViews, the exception is caught below and
                // only printed.
                val view = context.layoutInflater.inflate(R.layout.lilith_sdk_common_dialog_layout, null)
                val tv_content = view.findViewById<TextView>(R.id.content)
                val tv_confirm = view.findViewById<TextView>(R.id.confirm)
                tv_content.text = msg

                val builder= getDeviceAlertBuilder(context)
                // Back press and outside touches cannot dismiss the dialog, so it closes only if
                // the callback dismisses it.
                builder.setView(view)
                    .setCancelable(false)
                val dialog =builder.create()
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()

                // The listener is attached after show and does not dismiss the dialog itself; it
                // only hands the dialog to the callback, and with a null callback the button does
                // nothing.
                tv_confirm.setOnClickListener {
                    dialogCallback?.onResult(dialog)
                }

            } catch (ex: Exception) {
                // Any failure while inflating, building or showing is printed and swallowed, and
                // the caller gets no signal.
                ex.printStackTrace()
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun fitImmerseToDialog(
        dialog: Dialog?,
        extraOnShowListener: DialogInterface.OnShowListener?,
        dialogFlag: Int = 0
    ) {
        // Works only through the show listener, so a null dialog, an already showing dialog or a
        // pre-KitKat device is left untouched.
        if (dialog != null && !dialog.isShowing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val dialogWindow = dialog.window
            // The window is added unfocusable; the listener below clears this flag once the
            // visibility has been copied.
            dialogWindow?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            // This replaces any show listener already set on the dialog, which is why a caller's
            // own listener is passed in as extraOnShowListener and invoked at the end.
            dialog.setOnShowListener { showingDialog ->
                if (showingDialog is Dialog) {
                    val showingDialogWindow = showingDialog.window
                    if (showingDialogWindow != null) {
                        val showingDialogContext = showingDialog.context
                        // Only a dialog whose context is an Activity gets the copy; for any other
                        // context the window stays unfocusable and dialogFlag is not applied,
                        // though the extra listener still runs.
                        if (showingDialogContext is Activity) {
                            if (!showingDialogContext.isFinishing) {
                                try {
                                    // Copies the activity decor view's systemUiVisibility bits
                                    // onto the dialog's decor view, so the dialog shows the same
                                    // system bar state as the activity.
                                    showingDialogWindow.decorView.systemUiVisibility = showingDialogContext.window.decorView.systemUiVisibility
                                } catch (ex: NullPointerException) {
                                    ex.printStackTrace()
                                }
                            }
                            // Cleared even when the activity is finishing, so the dialog can take
                            // input either way.
                            showingDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

                            // Optional extra window flags applied once the dialog is shown
                            if (dialogFlag != 0) {
                                // dialogFlag is a WindowManager.LayoutParams flag mask; the
                                // default 0 adds nothing.
                                showingDialogWindow.addFlags(dialogFlag)
                            }
                        }
                    }
                    if (extraOnShowListener != null) {
                        extraOnShowListener.onShow(showingDialog)
                    }

                }
            }
        }
    }

    /**
     * Same flow as fitImmerseToDialog, except the listener reads the window from the dialog passed
     * in rather than from the listener argument, and calls the extra listener with ?.
     */
    @JvmOverloads
    fun fitImmerseToDialogForce(
        dialog: Dialog?,
        extraOnShowListener: DialogInterface.OnShowListener?,
        dialogFlag: Int = 0
    ) {
        if (dialog != null && !dialog.isShowing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // As in fitImmerseToDialog, the window starts unfocusable and the flag is cleared once
            // the dialog is shown.
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog.setOnShowListener { showingDialog ->
                if (showingDialog is Dialog) {
                    val showingDialogWindow = dialog.window
                    if (showingDialogWindow != null) {
                        val showingDialogContext = showingDialog.context
                        if (showingDialogContext is Activity) {
                            if (!showingDialogContext.isFinishing) {
                                try {
                                    showingDialogWindow.decorView.systemUiVisibility =
                                        showingDialogContext.window.decorView.systemUiVisibility
                                } catch (ex: NullPointerException) {
                                    ex.printStackTrace()
                                }
                            }
                            showingDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                            if (dialogFlag != 0) {
                                showingDialogWindow.addFlags(dialogFlag)
                            }
                        }
                    }
                    extraOnShowListener?.onShow(showingDialog)

                }
            }
        }
    }

    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Float {
        // Scales by display density: 16 dp at density 2.0 gives 32.0 px; the Float result is not
        // rounded.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpValue,
            context.resources.displayMetrics
        )
    }

    @JvmStatic
    fun sp2px(context: Context, spValue: Float): Float {
        // Also applies the user's font scale: 14 sp at density 2.0 and font scale 1.15 gives 32.2
        // px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            spValue,
            context.resources.displayMetrics
        )
    }


    /**
     * Get string from resource
     */
    @JvmStatic
    fun getLocalStringResource(
        context: Context?,
        isForeign: Boolean,
        abroadName: String?,
        domesticName: String?
    ): String? {

        context ?: return null

        // isForeign picks which name is looked up and the other is ignored, even when the chosen
        // one is empty; an empty or null name gives id 0 without calling getIdentifier.
        val id = if (isForeign) {
            if (!TextUtils.isEmpty(abroadName)) {
                // Looks the name up among string resources of the app's own package; getIdentifier
                // returns 0 when no such resource exists.
                context.resources.getIdentifier(abroadName, "string", context.packageName)
            } else {
                0
            }
        } else {
            if (!TextUtils.isEmpty(domesticName)) {
                context.resources.getIdentifier(domesticName, "string", context.packageName)
            } else {
                0
            }
        }

        // Resource ids are positive, so 0 means not found and the method returns null instead of
        // throwing.
        return if (id > 0) {
            context.resources.getString(id)
        } else {
            null
        }
    }

}
