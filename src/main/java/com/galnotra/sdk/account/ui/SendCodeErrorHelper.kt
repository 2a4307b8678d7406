/*
 * Turns send-code failures into user-facing results. showSendCodeError shows a toast with the text
 * from getErrorTips, and getCountDownSeconds picks a countdown length for the same error.
 */
package com.galnotra.sdk.account.ui

import android.content.Context
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.common.error.CommonErrorHelper
import com.galnotra.sdk.common.error.getErrCode
import com.galnotra.sdk.core.async.GeneralException
import java.util.concurrent.CancellationException

object SendCodeErrorHelper {
    fun showSendCodeError(context: Context, e: Throwable) {
        if (e is CancellationException) { // 忽略疑似被中断的结果
            return
        }

        Toasts.show(context, getErrorTips(context, e))
    }

    fun getCountDownSeconds(e: Throwable): Int {
        // Only error code 11009 gets 60 seconds. Every other throwable gets 5, including any that
        // is not a GeneralException.
        return if (e is GeneralException && e.getErrCode() == 11009) {
            60
        } else {
            5
        }
    }

    fun getErrorTips(context: Context, e: Throwable): CharSequence {
        // Any error that is not a GeneralException always uses the common helper's text.
        if (e !is GeneralException) {
            return CommonErrorHelper.getErrorTips(context, e)
        }

        // Known codes map to fixed texts, and 11026 and 12110 share one. Unknown codes fall back
        // to the common helper.
        return when (e.getErrCode()) {
            11008 -> "验证码发送失败，请稍后再试。"
            11009 -> context.getString(R.string.lilith_sdk_operations_too_frequent)
            11012 -> context.getString(R.string.lilith_sdk_input_email_number_error)
            11026, 12110 -> context.getString(R.string.lilith_sdk_send_captcha_fail)
            11022 -> context.getString(R.string.lilith_sdk_send_captcha_limit)
            else -> CommonErrorHelper.getErrorTips(context, e)
        }
    }
}
