/*
 * Picks one of two captcha flows from a JSON payload and delivers the result as a string map.
 * Results come either through a callback or from a suspend function. The ticket flow fills
 * captcha_ticket and captcha_randstr. The URL flow fills captcha_id, or passes on the ticket map
 * it fell back to. The suspend variant wraps the callback variant.
 */
package com.galnotra.sdk.base.manager

import android.app.Activity
import com.galnotra.sdk.core.async.ContinuationOnce
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object CaptchaManager {

    interface CaptchaResultCallback {
        fun onResult(result: Map<String, String>)
    }

    fun showCaptcha(activity: Activity?, data: JSONObject?, callback: CaptchaResultCallback) {
        // This one map serves both branches; when activity is null, it goes back empty right away,
        // so the caller still gets a result.
        val res = mutableMapOf<String, String>()
        if (activity == null) {
            callback.onResult(res)
            return
        }
        val url = data?.optString("captcha_url")
        // Null data or a blank captcha_url selects the Tencent ticket flow. Otherwise the
        // Heimdallr flow runs and returns captcha_id, or the ticket flow's result when it fell
        // back to it.
        if (url.isNullOrBlank()) {
            // 腾讯验证码
            TencentCaptchaManager.getInstance().captcha(activity) { ticket, randStr ->
                res["captcha_ticket"] = ticket
                res["captcha_randstr"] = randStr
                callback.onResult(res)
            }
        } else {
            // 腾讯守望验证码
            HeimdallrCaptchaManager.captchaInternal(activity, url, object :
                HeimdallrCaptchaManager.HeimCaptchaInternalCallback {
                override fun onResult(captchaId: String) {
                    res["captcha_id"] = captchaId
                    callback.onResult(res)
                }

                override fun onTicketResult(result: Map<String, String>) {
                    callback.onResult(result)
                }
            })
        }
    }

    /**
     * Suspends until the callback delivers a map and stays suspended if no result ever comes.
     */
    suspend fun showCaptcha(activity: Activity?, data: JSONObject?) = suspendCoroutine<Map<String, String>> { cont ->
        // 保证只恢复一次
        val once = ContinuationOnce(cont)
        showCaptcha(activity, data, object : CaptchaResultCallback {
            override fun onResult(result: Map<String, String>) {
                once.resume(result)
            }
        })
    }

}
