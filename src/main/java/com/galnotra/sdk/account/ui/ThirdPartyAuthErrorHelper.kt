/*
 * Turns third-party login authorization failures into a toast message. showAuthFail drops
 * cancellations, logs everything else and shows the text that getErrorTips builds. That text
 * depends on the login type, on the error code taken from a GeneralException (null for any other
 * throwable) and on whether SDKConfig marks a foreign build. Some cases produce an empty string,
 * which is still passed to Toasts.show.
 */
package com.galnotra.sdk.account.ui

import android.content.Context
import com.galnotra.sdk.R
import com.galnotra.sdk.account.ui.view.getDisplayName
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.GeneralException
import java.util.concurrent.CancellationException

/**
 * 三方登录授权错误提示类
 */
internal object ThirdPartyAuthErrorHelper {

    private const val TAG = "ThirdPartyAuthErrorHelper"

    /**
     * 授权失败 Toast
     */
    fun showAuthFail(context: Context, e: Throwable, loginType: LoginType) {
        // Cancellation is never logged or shown.
        if (e is CancellationException) {
            return
        }

        LLog.w(TAG, "auth fail, loginType=${loginType}", e)

        val tips = getErrorTips(context, e, loginType)
        Toasts.show(context, tips)
    }

    // 仅一些特定错误码特殊处理
    private fun getErrorTips(context: Context, e: Throwable, loginType: LoginType): CharSequence {
        // The order of checks matters. Mobile login is handled before the generic -20 check, so a
        // cancelled phone-number authorization still gets a fixed message instead of an empty
        // string.
        if (e is CancellationException) {
            // 用户取消
            return ""
        }

        // 手机号码登录单独处理
        if (loginType == LoginType.TYPE_MOBILE_LOGIN) {
            return when (getErrorCode(e)) {
                -20 -> {
                    "用户取消获取本机号码的授权"
                }
                else -> {
                    "获取本机号码的授权失败"
                }
            }
        }

        // For non-mobile login types this returns empty text, and that empty text still reaches
        // Toasts.show.
        when (getErrorCode(e)) {
            -20 -> {
                // 用户取消授权
                return ""
            }
        }

        if (SDKConfig.isForeign) {
            // 海外版
            if (loginType == LoginType.TYPE_GOOGLE_LOGIN &&
                getErrorCode(e) == -22) {
                return context.getString(R.string.lilith_sdk_login_google_not_valid)
            }

            // Example: a GeneralException with errCode 5 yields the generic failure text followed
            // by "(5)". A throwable that is not a GeneralException gets no suffix.
            return context.getString(R.string.lilith_sdk_third_login_fail) + getDisplayErrorCode(e)
        }

        return when (getErrorCode(e)) {
            -22 -> {
                // 客户端尚未安装
                val loginTypeText = loginType.getDisplayName()
                // The login type's display name fills both placeholders of this string.
                context.getString(R.string.lilith_sdk_domestic_err_third_party_login_not_installed,
                    loginTypeText,
                    loginTypeText)
            }
            else -> {
                val loginTypeText = loginType.getDisplayName()
                context.getString(R.string.lilith_sdk_domestic_err_third_party_auth,
                    loginTypeText) + getDisplayErrorCode(e)
            }
        }
    }

    /**
     * Returns null for any throwable that is not a GeneralException, so every code comparison
     * above fails and no code suffix is added.
     */
    private fun getErrorCode(e: Throwable) = (e as? GeneralException)?.errCode

    private fun getDisplayErrorCode(e: Throwable): String {
        return getErrorCode(e)?.let { "($it)" } ?: ""
    }
}
