/*
 * Turns a bind failure into feedback for the user. Cancellations are only logged; every other
 * error is mapped to a message and shown either as a non-cancelable alert or as a toast. The
 * caller's onBindFail runs on both paths, but on the alert path only after the user confirms, so
 * callers cannot assume it fires at once. Only GeneralException codes select specific messages;
 * any other throwable gets the connection-error text.
 */
package com.galnotra.sdk.account.ui

import android.content.Context
import com.galnotra.sdk.R
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.common.error.CommonErrorHelper
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.GeneralException
import java.util.concurrent.CancellationException

/**
 * 账号绑定相关错误信息
 */
object BindErrorHelper {

    /**
     * 显示绑定失败的 错误信息
     */
    fun showBindFail(
        context: Context,
        e: Throwable,
        params: IAccountParams,
        onBindFail: (e: Throwable) -> Unit = {},
    ) {
        LLog.w("AccountBind", "bind fail, loginType=${params.type} ", e)
        // A coroutine cancellation is not a user-facing failure, so no message is shown and
        // onBindFail is never called; the warning above has still been logged.
        if (e is CancellationException) return
        val tips = getErrorTips(context, e)
        if (shouldShowAlert(e)) {
            showAlert(context, tips) { onBindFail(e) }
        } else {
            Toasts.show(context, tips)
            onBindFail(e)
        }
    }

    private fun shouldShowAlert(e: Throwable): Boolean {
        // Any non-GeneralException error therefore takes the toast path.
        if (e !is GeneralException) return false
        // Errors about an already bound account need an explicit confirmation
        when (e.errCode) {
            // For example, errCode 12007 returns true here, and getErrorTips yields the
            // phone-number text, so that message appears in an alert rather than a toast.
            12006,
            12007,
            12106 -> {
                return true
            }
        }
        return false
    }

    private fun showAlert(context: Context, message: CharSequence, onConfirm: () -> Unit) {
        // Built non-cancelable with a confirm button that calls onConfirm, which is how the
        // delayed onBindFail reaches the caller.
        Alert.Builder(context)
            .setCancelable(false)
            .setMessage(message)
            .setConfirmButton { _, _ -> onConfirm() }
            .show()
    }

    /**
     * 绑定错误信息
     */
    private fun getErrorTips(context: Context, e: Throwable): CharSequence {
        if (e !is GeneralException) {
            // Every non-GeneralException gets this one connection-error message, whatever its
            // actual type.
            return context.getString(R.string.lilith_sdk_abroad_err_connection, "")
        }
        // Codes not listed here fall through to CommonErrorHelper, which receives the same context
        // and exception.
        return when (e.errCode) {
            12016, 12017 -> {
                context.getString(R.string.lilith_sdk_server_account_status_invalid)
            }

            12004, 12005 -> {
                // 参数错误
                context.getString(R.string.lilith_sdk_request_param_error)
            }

            12003 -> context.getString(R.string.lilith_sdk_email_hasbind)
            12008 -> context.getString(R.string.lilith_sdk_email_mailhasbind)
            // Returns a fixed literal instead of a string resource, so this message does not
            // follow the device locale.
            12007 -> {
                "手机号码已被绑定，请使用其他手机号码进行绑定。"
            }

            12006 -> {
                context.getString(R.string.lilith_sdk_new_bind_account_dialog_content_has_bind_tips)
            }

            11406 -> {
                context.getString(R.string.lilith_sdk_email_bindfail)
            }

            12022 -> {
                context.getString(R.string.lilith_sdk_duplicate_lilith_bind)
            }

            12106 -> {
                context.getString(R.string.lilith_sdk_err_account_already_linked)
            }

            12100 -> {
                context.getString(R.string.lilith_sdk_pgs_validate_fail)
            }

            else -> CommonErrorHelper.getErrorTips(context, e)
        }
    }
}
