/*
 * Sends results from native code back to the page in a BrowserView by loading a javascript: URL
 * that calls parkJSBridgeCallback with a JSON envelope. The envelope holds the callback name in
 * "func", a "code" that is 0 for success and an error value otherwise (-1 by default), and an
 * optional "data". The view is held in a shared field set by create or resume and cleared by
 * destroy. Every message is posted to the UI handler, and the field is read only when the post
 * runs.
 */
package com.galnotra.sdk.base.js

import android.net.Uri
import com.galnotra.sdk.base.js.media.MediaInfo
import com.galnotra.sdk.base.js.media.MediaType
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.base.web.BrowserView
import com.galnotra.sdk.common.util.LLog
import org.json.JSONException
import org.json.JSONObject

object JSMessenger {

    private const val TAG = "JSMessenger"
    /**
     * Null after destroy; messages sent then are dropped with no error.
     */
    private var browserView: BrowserView? = null

    fun create(browserView: BrowserView) {
        this.browserView = browserView
    }

    fun resume(browserView: BrowserView) {
        this.browserView = browserView
    }

    /**
     * Messages already posted still run, but they find the field null and skip loadUrl.
     */
    fun destroy() {
        browserView = null
    }

    /** The callback a page named in its call's "func", else the call's own name. */
    fun funcOf(str: String?, default: String): String = try {
        // A null string becomes "", which throws JSONException and gives the default.
        // '{"func":"cb"}' gives "cb", and both '{}' and a blank "func" give the default.
        JSONObject(str ?: "").optString("func", default).ifBlank { default }
    } catch (e: JSONException) {
        default
    }

    fun sendMediaInfo(func: String, mediaType: MediaType, mediaInfo: MediaInfo?) {
        try {
            if (mediaInfo != null) {
                // Any media type other than IMAGE is serialized with the video fields.
                val json: JSONObject =
                    if (mediaType == MediaType.IMAGE) mediaInfo.toImageJson() else mediaInfo.toVideoJson()
                LLog.d(TAG, "sendMediaInfo: $json")
                sendSuccessMsg(func, json)
            } else {
                sendFailMsgToJS(func)
            }
        } catch (e: Exception) {
            sendFailMsgToJS(func)
            e.printStackTrace()
        }
    }

    fun sendSuccessSimpleMsgToJS(func: String) {
        LLog.d(TAG, "sendSuccessSimpleMsgToJS: $func")
        // Posted to the UI handler because WebView methods must be called on the UI thread; this
        // envelope carries only func and code 0, with no data.
        ThreadManager.getUIHandler().post{
            try {
                val result = JSONObject()
                result.put("func", func)
                result.put("code", 0)
                // Uri.encode percent-escapes the JSON so its quotes, braces and spaces cannot
                // break the javascript: URL.
                val url =
                    "javascript:parkJSBridgeCallback(" + Uri.encode(result.toString()) + ")"
                browserView?.loadUrl(url)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 发送成功的消息到 JS
     *
     * @param func  js中的回调函数名
     * @param info 可以为空
     */
    fun sendSuccessMsg(func: String, info: Map<String, Any>) {
        try {
            // An empty map is reported to the page as a failure with code -1, not as a success
            // with empty data.
            if (info.isEmpty()) {
                sendFailMsgToJS(func)
            } else {
                val result = JSONObject()
                result.put("func", func)
                result.put("code", 0)
                result.put("data", JSONObject(info))
                sendSuccessMsgToJS(result)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 发送成功的消息到 JS
     *
     * @param func  js中的回调函数名
     * @param data 可以为空
     */
    fun sendSuccessMsg(func: String, data: JSONObject?) {
        try {
            if (data == null) {
                sendFailMsgToJS(func)
            } else {
                val result = JSONObject()
                result.put("func", func)
                result.put("code", 0)
                result.put("data", data)
                sendSuccessMsgToJS(result)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun sendSuccessMsgToJS(result: JSONObject) {
        LLog.d(TAG, "sendSuccessMsgToJS: $result")
        ThreadManager.getUIHandler().post{
            try {
                // The JSON is turned into a string only when the post runs, so changes made to
                // result before then are included.
                val url =
                    "javascript:parkJSBridgeCallback(" + Uri.encode(result.toString()) + ")"
                browserView?.loadUrl(url)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 发送错误消息到 JS
     *
     * @param func js中的回调函数名
     */
    fun sendFailMsgToJS(func: String) {
        LLog.d(TAG, "sendFailMsgToJS: $func")
        // Failures without an explicit code are reported as -1.
        sendFailMsgToJS(func, -1)
    }

    /**
     * 发送错误消息到js
     *
     * @param func js中的回调函数名
     * @param errCode 错误码
     */
    fun sendFailMsgToJS(func: String, errCode: Int) {
        LLog.d(TAG, "sendFailMsgToJS: $func")
        // The failure envelope carries func and the error code only, with no data.
        ThreadManager.getUIHandler().post{
            try {
                val result = JSONObject()
                result.put("func", func)
                result.put("code", errCode)
                val url =
                    "javascript:parkJSBridgeCallback(" + Uri.encode(result.toString()) + ")"
                browserView?.loadUrl(url)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
