/*
 * Retries a pass request through a captcha when the server answers with a captcha error. Each
 * failed proceed is checked: codes 135 and 11027 show the captcha directly, and 136 and 11028 show
 * a toast first. The data the captcha returns is merged into the request's params, and the loop
 * then calls proceed again.
 */
package com.galnotra.sdk.account.base.pass

import android.app.Activity
import android.widget.Toast
import com.galnotra.sdk.R
import com.galnotra.sdk.account.base.Chain
import com.galnotra.sdk.account.base.Interceptor
import com.galnotra.sdk.base.manager.CaptchaManager
import com.galnotra.sdk.common.widget.CommonToast
import com.galnotra.sdk.core.async.GeneralException
import org.json.JSONObject

class CaptchaInterceptor : Interceptor<PassRequest, PassResponse, PassContext> {
    override suspend fun intercept(
        request: PassRequest,
        chain: Chain<PassRequest, PassResponse, PassContext>
    ): PassResponse {
        var currentRequest: PassRequest = request
        // The loop ends only when proceed succeeds or an error that is not a captcha code is
        // rethrown.
        while (true) {
            try {
                return chain.proceed(currentRequest)
            } catch (e: GeneralException) {
                // A captcha cannot be shown without an activity, so 10990107 replaces a captcha
                // error.
                val activity = chain.context.activity ?: throw if (e.errCode in setOf(135, 11027, 136, 11028)) GeneralException(
                    10990107,
                    "show captcha error, activity is null"
                ) else e
                if (handleCaptchaError(e, activity)) {
                    // An extra that is not a JSONObject reaches showCaptcha as null.
                    val verifyObj = e.extra as? JSONObject
                    val newData = CaptchaManager.showCaptcha(activity, verifyObj)
                    // The same request object is mutated, so each retry carries every value merged
                    // from earlier captchas.
                    currentRequest.params.putAll(newData)
                } else {
                    throw e
                }
            }
        }
    }

    // Returns true when the error calls for a captcha; some codes also show a toast.
    private fun handleCaptchaError(e: GeneralException, activity: Activity): Boolean {
        return when (e.errCode) {
            135,
            11027 -> {
                true
            }
            136,
            11028 -> {
                CommonToast.makeCommonText(
                    activity,
                    activity.getString(R.string.lilith_sdk_server_captcha_error),
                    Toast.LENGTH_SHORT
                ).showAtCenter()
                true
            }
            else -> {
                false
            }
        }
    }
}
