/*
 * Handles navigation requests that web pages send through the JS bridge, opening native screens,
 * an external browser, an in-app webview or the system settings page. Most functions parse the
 * message as JSON, take the callback name from "func", act, then report success or failure back
 * through JSMessenger. openExternalBrowser and openWebview post all their work to the UI handler,
 * while the other functions run on whichever thread calls them. A missing required field reports
 * code -400 to the callback. When "closeCurrentWeb" is true, the activity is finished only after
 * the success message has been sent.
 */
package com.galnotra.sdk.base.js.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.js.JSBridgeBaseFunction
import com.galnotra.sdk.base.js.JSMessenger
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.common.util.LLog

import org.json.JSONException
import org.json.JSONObject

object JSBridgeNavigationFunction {

    private const val TAG = "JSBridgeNavigationFunction"

    /**
     * 跳转外部浏览器
     */
    fun openExternalBrowser(activity: Activity, message: String) {
        // Parsing and launching both run inside the posted block, so this method returns before
        // anything starts, and its errors are handled by the catch inside the post.
        ThreadManager.getUIHandler().post {
            try {
                val param = JSONObject(message)
                val callbackFunc = param.optString("func")
                val url = param.optString("url")
                // optString returns an empty string for a missing key, so an absent url and a
                // blank url both fail with -400.
                if (url.isNullOrBlank()) {
                    JSMessenger.sendFailMsgToJS(callbackFunc, -400)
                    return@post
                }
                val closeCurrentWeb = param.optBoolean("closeCurrentWeb", false)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing the component and the selector leaves resolution to the action, the
                // data and the BROWSABLE category, with no explicit target activity.
                intent.component = null
                intent.selector = null
                activity.startActivity(intent)
                // Success is sent only after startActivity returns; if startActivity throws, for
                // example because no activity handles the URI, the catch below runs instead.
                JSMessenger.sendSuccessSimpleMsgToJS(callbackFunc)
                if (closeCurrentWeb) {
                    activity.finish()
                }
            } catch (e: Exception) {
                // callbackFunc is declared inside the try block, so the failure here is sent under
                // the method name rather than the page's callback.
                e.printStackTrace()
                JSMessenger.sendFailMsgToJS("openExternalBrowser")
            }
        }
    }

    /**
     * 打开 webview
     */
    fun openWebview(activity: Activity, message: String) {
        ThreadManager.getUIHandler().post {
            try {
                val param = JSONObject(message)
                val callbackFunc = param.optString("func")
                val url = param.optString("url")
                if (url.isNullOrBlank()) {
                    JSMessenger.sendFailMsgToJS(callbackFunc, -400)
                    return@post
                }
                val showTitleBar = param.optBoolean("showTitleBar", true)
                val showBackBtn = param.optBoolean("showBackBtn", true)
                val showCloseBtn = param.optBoolean("showCloseBtn", true)
                val title = param.optString("title")
                val closeCurrentWeb = param.optBoolean("closeCurrentWeb", false)
                // Each show flag is passed negated, so the default of true arrives as false, and
                // the orientation is read from the shared JSBridgeBaseFunction state.
                LilithSDK.getInstance().startFullScreenBrowserActivity(activity, url, JSBridgeBaseFunction.orientation, !showTitleBar, !showBackBtn, !showCloseBtn, title)
                JSMessenger.sendSuccessSimpleMsgToJS(callbackFunc)
                if (closeCurrentWeb) {
                    activity.finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                JSMessenger.sendFailMsgToJS("openWebview")
            }
        }
    }

    /**
     * 打开绑定账号页
     */
    fun openNativeBindView(activity: Activity, message: String) {
        // This function and the ones below it are not posted to the UI handler, so the log records
        // the thread the bridge called on.
        LLog.d(TAG, "openNativeBindView: ${Thread.currentThread()}")
        try {
            val param = JSONObject(message)
            val closeCurrentWeb = param.optBoolean("closeCurrentWeb", false)
            val callbackFunc = param.optString("func")
            LilithSDK.getInstance().startBindAccount(activity)
            JSMessenger.sendSuccessSimpleMsgToJS(callbackFunc)
            if (closeCurrentWeb) {
                activity.finish()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            JSMessenger.sendFailMsgToJS("openNativeBindView")
        }
    }

    /**
     * 调用原生切换账号弹窗
     */
    fun openNativeSwitchAccountView(activity: Activity, message: String) {
        try {
            val param = JSONObject(message)
            val closeCurrentWeb = param.optBoolean("closeCurrentWeb", false)
            val callbackFunc = param.optString("func")
            LilithSDK.getInstance().showSwitchAccount(activity)
            JSMessenger.sendSuccessSimpleMsgToJS(callbackFunc)
            if (closeCurrentWeb) {
                activity.finish()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            JSMessenger.sendFailMsgToJS("openNativeSwitchAccountView")
        }
    }

    /**
     * 调用原生切换绑定行为
     */
    fun openNativePassView(activity: Activity, message: String) {
        try {
            val param = JSONObject(message)
            val closeCurrentWeb = param.optBoolean("closeCurrentWeb", false)
            val callbackFunc = param.optString("func")
            LilithSDK.getInstance().switchOrLinkAccount(activity)
            JSMessenger.sendSuccessSimpleMsgToJS(callbackFunc)
            if (closeCurrentWeb) {
                activity.finish()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            JSMessenger.sendFailMsgToJS("openNativePassView")
        }
    }

    /**
     * 调用原生客服，ext 为空时使用空配置
     */
    fun openNativePSP(activity: Activity, message: String) {
        try {
            val param = JSONObject(message)
            val closeCurrentWeb = param.optBoolean("closeCurrentWeb", false)
            val ext = param.optString("ext")
            // "ext" holds a nested JSON string; for example, ext "{\"a\":1}" becomes
            // {"a":1,"source":2}, and a blank ext gives {"source":2}.
            val config: JSONObject = if (!ext.isNullOrBlank()) {
                JSONObject(ext)
            } else {
                JSONObject()
            }
            // put replaces any "source" value that ext already contained.
            config.put("source", 2)
            val callbackFunc = param.optString("func")
            // The debug flag is set from SDKConfig before every page show, so it always matches
            // the current config.
            LilithSDK.getInstance().setCustomerServiceDebug(SDKConfig.isDebug)
            LilithSDK.getInstance().showCustomerServicePage(config.toString())
            JSMessenger.sendSuccessSimpleMsgToJS(callbackFunc)
            if (closeCurrentWeb) {
                activity.finish()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            JSMessenger.sendFailMsgToJS("openNativePSP")
        }
    }

    /**
     * 打开原生的权限设置界面
     */
    fun openSystemPage(activity: Activity, message: String) {
        try {
            val param = JSONObject(message)
            val callbackFunc = param.optString("func")
            val type = param.optString("type")
            // Only the type "setting" is handled; a blank type and any other type both fail with
            // -400.
            if (type.isNullOrBlank()) {
                JSMessenger.sendFailMsgToJS(callbackFunc, -400)
                return
            }
            if ("setting" == type) {
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                // The "package" scheme URI built from this app's own package name makes the
                // settings page open on this app's details.
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent.data = uri
                activity.startActivity(intent)
                JSMessenger.sendSuccessSimpleMsgToJS(callbackFunc)
            } else {
                JSMessenger.sendFailMsgToJS(callbackFunc, -400)
            }
        } catch (e: JSONException) {
            // A parse failure sends nothing back to JS, because callbackFunc is not yet known at
            // this point.
            e.printStackTrace()
        }
    }

    /**
     * 调用原生扫码登录
     */
    fun openNativeQRCodeScanner(activity: Activity, message: String) {
        // The message is not parsed here, and no success or failure is sent to JS.
        LilithSDK.getInstance().startScanLogin(activity)
    }

}
