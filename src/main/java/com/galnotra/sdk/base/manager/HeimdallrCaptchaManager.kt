package com.galnotra.sdk.base.manager

import android.app.Activity
import android.content.Context
import com.galnotra.sdk.R
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.widget.ParkDialog
import com.tencent.captchasdk.CaptchaDialog
import com.tencent.captchasdk.param.HeimdallrCaptchaParams

object HeimdallrCaptchaManager {

    private const val TAG : String = "HeimdallrCaptchaManager"

    interface HeimCaptchaCallback {
        fun onFail(errCode: Int)
        fun onSuccess(captchaId: String)
    }

    interface HeimCaptchaInternalCallback {
        fun onResult(captchaId: String)
        /** The ticket captcha's result, when a network or fallback error switched to it. */
        fun onTicketResult(result: Map<String, String>)
    }

    /**
     * A blank url fails at once with 10990102 and shows no dialog.
     */
    fun captcha(context: Context, url: String?, heimCaptchaCallback: HeimCaptchaCallback) {
        if (url.isNullOrBlank()) {
            heimCaptchaCallback.onFail(10990102)
            return
        }

        LLog.d(TAG, "captcha $url")
        val params = HeimdallrCaptchaParams(url)
        val captchaDialog = CaptchaDialog(context, params) { json ->
            LLog.d(TAG, "onVerifyCallback: $json")
            // 成功时回传 captcha_id，失败时回传错误码
            when (val errCode = json.optInt("errorCode" , -1)) {
                0 -> {
                    val captchaId = json.optString("captcha_id", "")
                    LLog.reportTraceLog("click_captcha_complete", "captcha","json_object=${json.toString()}")
                    if (captchaId.isNotBlank()) {
                        heimCaptchaCallback.onSuccess(captchaId)
                    } else {
                        // captchaId 为空 按失败处理
                        heimCaptchaCallback.onFail(10990108)
                    }
                }
                10990106 -> heimCaptchaCallback.onFail(errCode)
                else -> heimCaptchaCallback.onFail(errCode)
            }
        }
        // Back presses and outside taps do not dismiss the dialog.
        captchaDialog.setCancelable(false)
        captchaDialog.setCanceledOnTouchOutside(false)
        captchaDialog.show()
    }

    /**
     * Maps failures to user flows. Back asks for confirmation, and Cancel reopens the captcha with
     * the same callback. Network and fallback errors switch to the Tencent ticket captcha, whose
     * result is handed on. Any other code is logged and reported as an empty captcha id, which the
     * server refuses.
     */
    fun captchaInternal(context: Context, url:String?, callback: HeimCaptchaInternalCallback){
        captcha(context, url, object : HeimCaptchaCallback {
            override fun onFail(errCode: Int) {
                when(errCode){
                    (HeimdallrCaptchaParams.CAPTCHA_MANUTEST_BACK) -> {
                        // 弹出二次确认弹窗
                        ParkDialog(context)
                            .setMessage(context.resources.getString(R.string.lilith_sdk_updating_captcha_quit_ask))
                            .hideTitle()
                            .setPositiveBtn(context.resources.getString(R.string.lilith_park_sdk_common_ok)){ dialog ->
                                if (dialog != null)  dialog!!.dismiss()
                                callback.onResult("")
                            }
                            .setNegativeBtn(context.resources.getString(R.string.lilith_sdk_hint_cancel)){ dialog ->
                                if (dialog != null) dialog!!.dismiss()
                                // 重新拉起验证码弹窗
                                HeimdallrCaptchaManager.captchaInternal(context, url, callback)
                            }.show()
                    }
                    (HeimdallrCaptchaParams.CAPTCHA_MANUTEST_ERR_NETWORK),
                    (HeimdallrCaptchaParams.CAPTCHA_FALLBACK_ERR_CODE) -> {
                        // Null data forces the ticket flow. Its ticket and random string, or an
                        // empty result when context is not an Activity, go back to the caller.
                        CaptchaManager.showCaptcha(context as? Activity, null, object : CaptchaManager.CaptchaResultCallback{
                            override fun onResult(result: Map<String, String>) {
                                callback.onTicketResult(result)
                            }
                        })
                    }
                    else -> {
                        LLog.d(TAG, "captchaInternal failed errCode:$errCode")
                        callback.onResult("")
                    }
                }

            }

            override fun onSuccess(captchaId: String) {
                callback.onResult(captchaId)
            }

        })
    }

}
