package com.galnotra.sdk.webkit

import android.net.Uri
import android.webkit.WebView
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.common.util.LLog
import org.json.JSONObject

/**
 * Hands answers back to the page of one WebView as parkJSBridgeCallback(json): func names the
 * call, code 0 is success, data carries the result.
 */
class LLWebMsgSender(private val webView: WebView) {
    private val TAG = "LLWebMsgSender"

    fun sendSuccessSimpleMsgToJS(func: String) {
        send(JSONObject().put("func", func).put("code", 0))
    }

    fun sendSuccessMsg(func: String, data: Map<String, Any>) {
        send(JSONObject().put("func", func).put("code", 0).put("data", JSONObject(data)))
    }

    fun sendFailMsgToJS(func: String, errCode: Int = -1) {
        send(JSONObject().put("func", func).put("code", errCode))
    }

    /**
     * Calls the page's own function of that name, as an alert button asks.
     */
    fun sendJSCallBackMsg(callback: String) {
        if (callback.isBlank()) return
        load("javascript:$callback()")
    }

    private fun send(result: JSONObject) {
        LLog.d(TAG, "send: $result")
        load("javascript:parkJSBridgeCallback(" + Uri.encode(result.toString()) + ")")
    }

    private fun load(url: String) {
        ThreadManager.getUIHandler().post {
            try {
                webView.loadUrl(url)
            } catch (e: Exception) {
                LLog.e(TAG, "load exception", e)
            }
        }
    }
}
