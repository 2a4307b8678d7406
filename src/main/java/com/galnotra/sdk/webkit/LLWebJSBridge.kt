package com.galnotra.sdk.webkit

import android.graphics.Color
import android.util.Log
import androidx.activity.ComponentActivity
import com.galnotra.sdk.base.js.app.JSBridgeAppFunction
import com.galnotra.sdk.base.js.media.MediaPermissionHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The native side of a page: the screen's UI (uiHandler) and the app's work (bizHandler) that the
 * page's messages reach, and the sender that answers the page. The messages themselves are the
 * JSBridgeFunc of BridgeManager; the ones here are those that need no more than the handlers.
 */
class LLWebJSBridge(
    context: ComponentActivity,
    val scope: CoroutineScope,
    val uiHandler: LLWebUIHandler,
    val bizHandler: LLWebBizHandler?,
    val fileHandler: LLWebFileAccessHandler?,
    val shareHandler: LLWebShareHandler?,
) {
    val TAG = "LLWebJSBridge"
    val activity: ComponentActivity = context

    /**
     * Set by the LLWebView that shows the page; without it answers are dropped.
     */
    var _msgSender: LLWebMsgSender? = null

    /**
     * The page's lifecycle event listeners, attached to the page's view.
     */
    val appFunction = JSBridgeAppFunction()

    companion object {
        const val VERSION = "2.0.0"
    }

    fun getVersion(func: String) {
        _msgSender?.sendSuccessMsg(func, mapOf("version" to VERSION))
    }

    /**
     * getUserInfo, getSystemInfo and getCommonInfo: what bizHandler gives, or a failure when it
     * gives nothing.
     */
    fun getBizInfo(func: String) {
        val handler = bizHandler
        if (handler == null) {
            _msgSender?.sendFailMsgToJS(func)
            return
        }
        scope.launch {
            val info = try {
                handler.getBizInfo(activity, func)
            } catch (e: Exception) {
                Log.e(TAG, "getBizInfo error!", e)
                null
            }
            if (info.isNullOrEmpty()) _msgSender?.sendFailMsgToJS(func)
            else _msgSender?.sendSuccessMsg(func, info)
        }
    }

    fun report(func: String, json: String) {
        val handler = bizHandler
        if (handler == null) {
            _msgSender?.sendFailMsgToJS(func)
            return
        }
        handler.report(activity, json)
        _msgSender?.sendSuccessSimpleMsgToJS(func)
    }

    fun startQRCodeScanner(func: String) {
        val handler = bizHandler
        if (handler == null) {
            _msgSender?.sendFailMsgToJS(func)
            return
        }
        activity.runOnUiThread {
            handler.startQRCodeScanner(activity)
            _msgSender?.sendSuccessSimpleMsgToJS(func)
        }
    }

    fun close() {
        activity.runOnUiThread { uiHandler.close() }
    }

    /**
     * {"func":"setNavigationBar","title":"","titleColor":"#RRGGBB","bgColor":"#RRGGBB"}
     */
    fun setNavigationBar(func: String, params: JSONObject) {
        activity.runOnUiThread {
            try {
                val titleColor = params.optString("titleColor")
                val bgColor = params.optString("bgColor")
                uiHandler.configNavigationBar(
                    params.optString("title"),
                    if (titleColor.isBlank()) Color.BLACK else Color.parseColor(titleColor),
                    if (bgColor.isBlank()) Color.WHITE else Color.parseColor(bgColor)
                )
                _msgSender?.sendSuccessSimpleMsgToJS(func)
            } catch (e: Exception) {
                Log.e(TAG, "setNavigationBar error!", e)
                _msgSender?.sendFailMsgToJS(func)
            }
        }
    }

    /**
     * {"func":"setWebViewBg","bgColor":"#AARRGGBB"}
     */
    fun setWebViewBg(func: String, params: JSONObject) {
        activity.runOnUiThread {
            try {
                uiHandler.setWebViewBGColor(Color.parseColor(params.optString("bgColor")))
                _msgSender?.sendSuccessSimpleMsgToJS(func)
            } catch (e: Exception) {
                Log.e(TAG, "setWebViewBg error!", e)
                _msgSender?.sendFailMsgToJS(func, -400)
            }
        }
    }

    /**
     * hideNavigationBar, showNavigationBar, hide/showBackBtn, hide/showCloseBtn.
     */
    fun setNavigationVisible(func: String, params: JSONObject) {
        activity.runOnUiThread {
            when (func) {
                "hideNavigationBar" -> uiHandler.hideNavigationBar()
                "showNavigationBar" -> uiHandler.showNavigationBar(
                    params.optBoolean("showBackBtn", true),
                    params.optBoolean("showCloseBtn", true)
                )
                "hideBackBtn" -> uiHandler.backBtnVisible(false)
                "showBackBtn" -> uiHandler.backBtnVisible(true)
                "hideCloseBtn" -> uiHandler.closeBtnVisible(false)
                "showCloseBtn" -> uiHandler.closeBtnVisible(true)
            }
            _msgSender?.sendSuccessSimpleMsgToJS(func)
        }
    }

    /**
     * {"func":"requestAlbumAuthorization"}: asks for the photo permissions through the screen,
     * which explains them first and guides to the settings when they are refused.
     */
    fun requestAlbumAuthorization(func: String) {
        activity.runOnUiThread {
            uiHandler.ensureFilePermissions(MediaPermissionHelper.getMediaPermissions()) { granted ->
                if (granted) _msgSender?.sendSuccessSimpleMsgToJS(func)
                else _msgSender?.sendFailMsgToJS(func, -403)
            }
        }
    }
}
