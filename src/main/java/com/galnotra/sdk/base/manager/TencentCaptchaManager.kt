package com.galnotra.sdk.base.manager

import android.app.Activity
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.util.LLog
import com.tencent.captchasdk.TCaptchaDialog
import com.tencent.captchasdk.TCaptchaVerifyListener

/**
 * Tencent's captcha: the player solves it in a dialog and the ticket goes with the next request.
 * A closed or failed captcha hands back empty values, which the server refuses again.
 */
class TencentCaptchaManager private constructor() {

    /**
     * Shows the dialog on the main thread, whichever thread asks.
     */
    fun captcha(activity: Activity, callback: (ticket: String, randStr: String) -> Unit) = activity.runOnUiThread {
        val dialog = TCaptchaDialog(activity, SDKConfig.configParams.captchaAppId, TCaptchaVerifyListener { json ->
            LLog.d(TAG, "onVerifyCallback: ret = ${json.optInt("ret", -1)}")
            if (json.optInt("ret", -1) == 0) {
                callback(json.optString("ticket"), json.optString("randstr"))
            } else {
                callback("", "")
            }
        }, null)
        dialog.setCancelable(false)
        dialog.show()
    }

    companion object {
        private const val TAG = "TencentCaptchaManager"
        private val INSTANCE = TencentCaptchaManager()

        @JvmStatic
        fun getInstance(): TencentCaptchaManager = INSTANCE
    }
}
