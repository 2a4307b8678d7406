/*
 * Turns failures into user-facing tip text. A Throwable is sorted first: a cancellation gives an
 * empty tip and a GeneralException is resolved by its code, while any other throwable gives null.
 * The code path maps known codes to resource strings. Otherwise it uses a server message, or null.
 * The non-null getErrorTips variants fall back to getUnknownErrorTips on null, so an empty string
 * means "show nothing" while null means "no specific tip".
 */
package com.galnotra.sdk.common.error

import android.content.Context
import com.galnotra.sdk.R
import com.galnotra.sdk.core.async.GeneralException
import java.util.concurrent.CancellationException

/**
 * 显示错误信息的帮助类，处理错误码、异常错误、异常错误信息等的转换
 */
object CommonErrorHelper {

    /**
     * JvmOverloads gives Java callers a version without unknownErrorTips, which then defaults to 0
     * and uses the generic connection text.
     */
    @JvmOverloads
    fun getErrorTips(context: Context, e: Throwable, unknownErrorTips: Int = 0): CharSequence {
        return getErrorTipsOrNull(context, e)
            ?: getUnknownErrorTips(context, e.getErrCode(), unknownErrorTips)
    }

    fun getErrorTipsOrNull(context: Context, e: Throwable): CharSequence? {
        // Returns empty rather than null so getErrorTips never falls back to the unknown-error
        // text for a cancelled task.
        if (e is CancellationException) {
            //取消的错误，无需提示
            return ""
        } else if (e is GeneralException) {
            return getErrorTipsOrNull(context, e.errCode, e.errMsg)
        }
        return null
    }

    @JvmOverloads
    fun getErrorTips(
        context: Context,
        code: Int,
        msg: String?,
        unknownErrorTips: Int = 0
    ): CharSequence {
        return getErrorTipsOrNull(context, code, msg)
            ?: getUnknownErrorTips(context, code, unknownErrorTips)
    }

    fun getErrorTipsOrNull(context: Context, code: Int, msg: String?): CharSequence? {
        return when {
            code == -2 || code == 30990001 -> {
                //网络错误
                context.getString(R.string.lilith_sdk_abroad_err_network)
            }
            // Example: code 905 is in range, so the result is the server error text followed by
            // "(905)".
            code == 1001 || code in 901..910 -> {
                //服务器异常
                context.getString(R.string.lilith_sdk_server_internal_error_new) + "(" + code + ")"
            }
            code == 11025 || code == 11404 -> {
                //无需提示
                ""
            }
            code == 11010 || code == 11023 -> {
                //验证码错误
                context.getString(R.string.lilith_sdk_verify_code_fail)
            }
            code == 11013 || code == 11014 || code == 12010 -> {
                //用户不存在
                context.getString(R.string.lilith_sdk_server_user_not_found)
            }
            code == 11029 -> {
                //验证码次数限制
                context.getString(R.string.lilith_sdk_server_captcha_limit)
            }
            // This text is a literal, so it reads the same whatever the device language.
            code == 11031 || code == 11032 || code == 11034 -> {
                //免验证码授权失败
                "免验证码授权失败。（$code）"
            }
            code == 11405 -> {
                //账号已删除
                context.getString(R.string.lilith_sdk_err_account_deleted)
            }
            code == 12017 -> {
                //账号状态不正确
                context.getString(R.string.lilith_sdk_server_account_status_invalid)
            }
            else -> {
                // takeIf turns an empty server message into null, so the caller falls back to the
                // unknown-error text instead of showing a blank tip.
                ServerErrorMsg.get(code)?.let { serverMsg ->
                    //其余服务端明确返回错误信息的情况
                    serverMsg.takeIf { serverMsg.isNotEmpty() }
                }
            }
        }
    }

    @JvmOverloads
    fun getUnknownErrorTips(context: Context, errCode: Int, resId: Int = 0): CharSequence {
        // A resId of 0 means none was given. Example: resId set and errCode 500 gives that string
        // plus "(500)".
        return if (resId != 0) {
            context.getString(resId) + "(" + errCode + ")"
        } else {
            context.getString(
                R.string.lilith_sdk_abroad_err_connection, errCode.toString()
            )
        }
    }
}
