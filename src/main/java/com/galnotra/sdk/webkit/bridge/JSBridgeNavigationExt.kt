/*
 * Extension functions on LLWebJSBridge that turn JSON requests from a web page into native
 * navigation: an external browser, the app's settings page, the camera, another web view, and
 * native bind, account-switch, pass, PSP and mini-program screens. Each one parses its JSON string
 * and checks the required fields. It then hands the work to an Android intent or to bizHandler and
 * answers through _msgSender with a success or failure message named by func. Most run their body
 * inside activity.runOnUiThread. Several also close the current page through uiHandler when
 * closeCurrentWeb is true.
 */
package com.galnotra.sdk.webkit.bridge

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.core.app.ActivityCompat
import com.galnotra.sdk.webkit.LLWebJSBridge
import com.galnotra.sdk.webkit.LLWebMiniProConfig
import com.galnotra.sdk.webkit.LLWebUIConfig
import org.json.JSONObject

/**
 * Request code given to startActivityForResult for the camera launch, so a result carrying this
 * code can be matched to that launch.
 */
const val REQUEST_IMAGE_CAPTURE = 12346

/**
 * 打开浏览器 网址
 *{
 *"func":"openExternalBrowser",
 *"url":"",
 *"closeCurrentWeb":true/false    //关闭当前WebView页面
 *}
 *
 */
internal fun LLWebJSBridge.openExternalBrowserExt(json: String){
    // Parsing, validation and every reply run inside the posted UI-thread block, so the caller
    // returns at once and replies arrive later.
    activity.runOnUiThread {
        try {
            val jsonObject = JSONObject(json)
            val func = jsonObject.optString("func")
            val url = jsonObject.optString("url")
            if (url.isBlank()) {
                // -400 is the code sent for a blank required field throughout these handlers;
                // optString gives "" for an absent key, so a missing url also lands here.
                _msgSender?.sendFailMsgToJS(func, -400)
                return@runOnUiThread
            }
            val isCloseCurrent = jsonObject.optBoolean("closeCurrentWeb", false)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing component and selector keeps the intent implicit, so Android resolves it
            // only by action, data and the BROWSABLE category.
            intent.component = null
            intent.selector = null
            // startActivity throws ActivityNotFoundException when no app handles the URI; the
            // catch below then reports failure and the page stays open.
            activity.startActivity(intent)
            _msgSender?.sendSuccessSimpleMsgToJS(
                func
            )
            if (isCloseCurrent) uiHandler.close()
        } catch (e: Exception) {
            Log.e(TAG, "openExternalBrowserExt error!", e)
            // The catch uses a literal name because func was never read if the JSON itself failed
            // to parse.
            _msgSender?.sendFailMsgToJS("openExternalBrowser")
        }
    }
}

/**
 * 打开系统设置
 *{
 * "func": "openSystemPage",
 * "type": "setting",
 *}
 */
internal fun LLWebJSBridge.openSystemPageExt(json: String){
    // Unlike its siblings this handler is not posted to the UI thread, so it runs and replies on
    // the caller's thread.
    try {
        val jsonObject = JSONObject(json)
        val func = jsonObject.optString("func")
        val type = jsonObject.optString("type")
        if (type.isBlank()) {
            _msgSender?.sendFailMsgToJS(func, -400)
            return
        }
        // Only "setting" is handled; any other non-blank type is rejected below with -400.
        if ("setting" == type) {
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            // A package: URI built from this app's own package name points the settings action at
            // this app's details page.
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
            _msgSender?.sendSuccessSimpleMsgToJS(
                func
            )
        } else {
            _msgSender?.sendFailMsgToJS("openSystemPage", -400)
        }
    } catch (e: Exception) {
        Log.e(TAG, "openSystemPageExt error!", e)
        _msgSender?.sendFailMsgToJS("openSystemPage")
    }
}


/**打开相机
 *{
 * "func": "showCamera"
 *}
 */
internal fun LLWebJSBridge.openCameraExt(){
    //检测权限
    if (ActivityCompat.checkSelfPermission(
            activity,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_DENIED
    ) {
        // Without camera permission the call only asks for it and fails at once; nothing here
        // retries, so the page must send showCamera again after the user grants it.
        ActivityCompat.requestPermissions(
            activity, arrayOf(Manifest.permission.CAMERA), 10023457
        )
        _msgSender?.sendFailMsgToJS("showCamera")
        return
    }
    activity.runOnUiThread {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The capture screen opens only if some app can handle ACTION_IMAGE_CAPTURE; otherwise the
        // posted block does nothing.
        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }
    // This reply is sent before the posted block runs, so it reflects only that the permission
    // check passed, not that a camera opened.
    _msgSender?.sendSuccessSimpleMsgToJS("showCamera")
}

/**打开webview
 *{
 * "func": "openWebview",
 * "url": "",
 * "title"："",
 * "showTitleBar":true/false,
 * "showBackBtn":true/false,
 * "showCloseBtn":true/false,
 * "closeCurrentWeb":true/false    //关闭当前WebView页面
 *
 *}
 */
internal fun LLWebJSBridge.openWebViewExt(json: String){
    activity.runOnUiThread {
        try {
            val jsonObject = JSONObject(json)
            val func = jsonObject.optString("func")
            val url = jsonObject.optString("url")
            if (url.isBlank()) {
                _msgSender?.sendFailMsgToJS(func, -400)
                return@runOnUiThread
            }
            // Display flags default to true when absent and are passed to LLWebUIConfig negated;
            // for example, "showBackBtn": false puts true in that slot.
            val showTitle = jsonObject.optBoolean("showTitleBar", true)
            val showBackBtn = jsonObject.optBoolean("showBackBtn", true)
            val showCloseBtn = jsonObject.optBoolean("showCloseBtn", true)
            val title = jsonObject.optString("title")
            val isCloseCurrent = jsonObject.optBoolean("closeCurrentWeb", false)
            // The new page keeps the orientation uiHandler currently reports; if bizHandler is
            // null nothing opens, yet the success reply is still sent.
            bizHandler?.openWebView(activity, url, LLWebUIConfig(
                uiHandler.currentOrientation(), !showTitle, !showBackBtn, !showCloseBtn, title
            ))
            // Here the current page closes before the success reply goes out, which is the reverse
            // of the order in the native-screen handlers below.
            if (isCloseCurrent) uiHandler.close()
            _msgSender?.sendSuccessSimpleMsgToJS(
               func
            )
        } catch (e: Exception) {
            Log.e(TAG, "openWebview error!", e)
            _msgSender?.sendFailMsgToJS("openWebview")
        }
    }
}

/**打开绑定三方账号界面
 * {
 * 		"func":"openNativeBindView"
 *      "closeCurrentWeb":true/false    #关闭当前WebView页面
 * }
 */
internal fun LLWebJSBridge.openNativeBindViewExt(json: String){
    activity.runOnUiThread {
        try {
            val jsonObject = JSONObject(json)
            val isCloseCurrent = jsonObject.optBoolean("closeCurrentWeb", false)
            val func = jsonObject.optString("func")
            // Success echoes the parsed func, while the catch uses a fixed name because parsing
            // may have failed before func was read.
            bizHandler?.openBindView(activity)
            _msgSender?.sendSuccessSimpleMsgToJS(func)
            if (isCloseCurrent) uiHandler.close()
        } catch (e: Exception) {
            Log.e(TAG, "openNativeBindViewExt error!", e)
            _msgSender?.sendFailMsgToJS("openNativeBindView")
        }
    }
}

/**打开切换账号界面
 * {
 * 		"func":"openNativeSwitchAccountView"
 *      "closeCurrentWeb":true/false    #关闭当前WebView页面
 * }
 */
internal fun LLWebJSBridge.openNativeSwitchAccountViewExt(json: String){
    activity.runOnUiThread {
        try {
            val jsonObject = JSONObject(json)
            val isCloseCurrent = jsonObject.optBoolean("closeCurrentWeb", false)
            val func = jsonObject.optString("func")
            bizHandler?.openSwitchAccountView(activity)
            _msgSender?.sendSuccessSimpleMsgToJS(func)
            if (isCloseCurrent) uiHandler.close()
        } catch (e: Exception) {
            Log.e(TAG, "openNativeSwitchAccountViewExt error!", e)
            _msgSender?.sendFailMsgToJS("openNativeSwitchAccountView")
        }
    }
}


/**跳转pass界面
 * {
 * 		"func":"openNativePassView"
 *      "closeCurrentWeb":true/false    #关闭当前WebView页面
 * }
 */
internal fun LLWebJSBridge.openNativePassViewExt(json: String){
    activity.runOnUiThread {
        try {
            val jsonObject = JSONObject(json)
            val isCloseCurrent = jsonObject.optBoolean("closeCurrentWeb", false)
            val func = jsonObject.optString("func")
            bizHandler?.openPassView(activity)
            _msgSender?.sendSuccessSimpleMsgToJS(func)
            if (isCloseCurrent) uiHandler.close()
        } catch (e: Exception) {
            Log.e(TAG, "openNativePassView error!", e)
            _msgSender?.sendFailMsgToJS("openNativePassView")
        }
    }
}

/**跳转PSP界面
 * {
 *      "func":"openNativePSP",
 *      "closeCurrentWeb":true/false    #关闭当前WebView页面
 *      "ext":{}
 * }
 */
internal fun LLWebJSBridge.openNativePSPExt(json: String){
    activity.runOnUiThread {
        try {
            val jsonObject = JSONObject(json)
            val isCloseCurrent = jsonObject.optBoolean("closeCurrentWeb", false)
            // ext is optional; optJSONObject gives null when it is absent or not an object, and
            // that null is passed on to openPSP unchanged.
            val mExt = jsonObject.optJSONObject("ext")
            val func = jsonObject.optString("func")
            bizHandler?.openPSP(activity,mExt)
            _msgSender?.sendSuccessSimpleMsgToJS(func)
            if (isCloseCurrent) uiHandler.close()
        } catch (e: Exception) {
            e.printStackTrace()
            _msgSender?.sendFailMsgToJS("openNativePSP")
        }
    }
}

/**
 * 跳转小程序
 * {
 *      "func":"redirect2MP",
 *      "mp_id":"",
 *      "url":"",
 *      "mp_state"："",
 * }
 * 1.mp_id:小程序id
 * 2.url:小程序要跳转的url
 * 3.mp_state
 */
fun LLWebJSBridge.openMiniProgramExt(json: String){
    // Public, unlike its siblings; it has no closeCurrentWeb and replies under a fixed name. A
    // missing mp_id, url or mp_state becomes an empty string instead of being rejected.
    activity.runOnUiThread {
        try {
            val jsonObject = JSONObject(json)
            val mpId = jsonObject.optString("mp_id")
            val url = jsonObject.optString("url")
            val mState = jsonObject.optString("mp_state")
            bizHandler?.openMiniProgram(activity,LLWebMiniProConfig(mpId,url,mState))
            _msgSender?.sendSuccessSimpleMsgToJS("redirect2MP")
        } catch (e: Exception) {
            e.printStackTrace()
            _msgSender?.sendFailMsgToJS("redirect2MP")
        }
    }
}
