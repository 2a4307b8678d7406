/*
 * Turns share requests from a web page, each a JSON string, into calls to ParkShareManager and
 * sends the outcome back to the page through JSMessenger under the request's func name. Each entry
 * point parses the request first and answers ERR_PARAMS itself when the JSON cannot be read or a
 * needed field is missing or unknown. Once a share has started, the answer comes from the callback
 * that answer builds. The platform calls are posted to the activity's UI thread, so the entry
 * points may be called from the bridge's own thread, and file fields pass through androidPath
 * before they reach ParkShareParam.
 */
package com.galnotra.sdk.base.js.share

import android.app.Activity
import android.os.Bundle
import com.galnotra.sdk.base.js.JSBridgeBaseFunction
import com.galnotra.sdk.base.js.JSMessenger
import com.galnotra.sdk.base.model.WBSuperGroupObject
import com.galnotra.sdk.base.service.SDKRemoteCallback
import com.galnotra.sdk.common.util.AppUtils
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.gamekit.share.ParkShareManager
import com.galnotra.sdk.gamekit.share.ParkShareParam
import com.galnotra.sdk.gamekit.share.ParkSharePlat
import com.galnotra.sdk.gamekit.share.ParkShareType
import com.galnotra.sdk.webkit.media.CodecUtils
import org.json.JSONObject

/**
 * The share calls of a page, sent through ParkShareManager to the platform's app. A platform is
 * named by its ParkSharePlat value. Answers go to the page through JSMessenger; a failed share
 * carries ParkShareManager's code (-3 app not installed, -4 kind not supported).
 */
object JSBridgeShareFunction {
    private const val TAG = "JSBridgeShareFunction"

    /**
     * {"func":"canIOpen","platform":3}: data.canOpen tells whether the platform's app is installed.
     */
    fun canIOpen(activity: Activity, str: String) {
        // Starts as the method's own name so that a failure while parsing still answers under a
        // name the page knows; a "func" in the JSON replaces it.
        var func = "canIOpen"
        try {
            val json = JSONObject(str)
            func = json.optString("func", func)
            // A missing platform reads as -1; whenever ParkSharePlat.of gives null, the request is
            // refused as ERR_PARAMS.
            val plat = ParkSharePlat.of(json.optInt("platform", -1))
            if (plat == null) {
                JSMessenger.sendFailMsgToJS(func, JSBridgeBaseFunction.ERR_PARAMS)
                return
            }
            // True when at least one of the platform's package names is installed; a platform with
            // no package names gives false.
            val canOpen = plat.packageNames.any { AppUtils.isPackageInstalled(activity, it) }
            JSMessenger.sendSuccessMsg(func, JSONObject().put("canOpen", canOpen))
        } catch (e: Exception) {
            LLog.e(TAG, "canIOpen exception", e)
            JSMessenger.sendFailMsgToJS(func, JSBridgeBaseFunction.ERR_PARAMS)
        }
    }

    /**
     * {"func":"share","platform":3,"type":"photo"|"photo_and_text"|"video"|"text"|"link",
     * "path":"","paths":[],"thumb":"","url":"","title":"","summary":""}; files as parkjsbridge://
     * or content:// uris or paths.
     */
    fun share(activity: Activity, str: String) {
        var func = "share"
        try {
            val json = JSONObject(str)
            func = json.optString("func", func)
            val plat = ParkSharePlat.of(json.optInt("platform", -1))
            // The type is matched against the enum names without regard to case, so "video" and
            // "VIDEO" pick the same value; a missing or unknown type gives null.
            val type = ParkShareType.values().firstOrNull { it.name.equals(json.optString("type"), true) }
            // WEIBO_STORE is refused here because super-group posts go through shareActivity
            // instead.
            if (plat == null || type == null || plat == ParkSharePlat.WEIBO_STORE) {
                JSMessenger.sendFailMsgToJS(func, JSBridgeBaseFunction.ERR_PARAMS)
                return
            }
            // When "paths" is absent, photoPathList stays null rather than an empty list; entries
            // for which androidPath gives null are dropped from the list.
            val paths = json.optJSONArray("paths")
            val param = ParkShareParam(
                type,
                localFilePath = androidPath(json.optString("path")),
                photoPathList = paths?.let { (0 until it.length()).mapNotNull { i -> androidPath(it.optString(i)) } },
                thumbPath = androidPath(json.optString("thumb")),
                targetUrl = json.optString("url").ifEmpty { null },
                shareTitle = json.optString("title").ifEmpty { null },
                summary = json.optString("summary").ifEmpty { null }
            )
            val callback = answer(func)
            // Only parsing and building the parameters happen on the calling thread; the
            // ParkShareManager call runs later on the UI thread and reports through callback.
            activity.runOnUiThread {
                // WEIBO_STORE has already been refused, so any platform value not listed here goes
                // to DouYin's publish flow.
                when (plat) {
                    ParkSharePlat.QQ -> ParkShareManager.shareToQQ(activity, param, callback)
                    ParkSharePlat.QQ_ZONE -> ParkShareManager.shareToQZone(activity, param, callback)
                    ParkSharePlat.WECHAT -> ParkShareManager.shareToWechat(activity, param, callback)
                    ParkSharePlat.WECHAT_TIMELINE -> ParkShareManager.shareToWechatTimeline(activity, param, callback)
                    ParkSharePlat.WEIBO -> ParkShareManager.shareToWeibo(activity, param, callback)
                    ParkSharePlat.DOUYIN -> ParkShareManager.shareToDouYin(activity, param, callback)
                    else -> ParkShareManager.shareToDouYinPublish(activity, param, callback)
                }
            }
        } catch (e: Exception) {
            LLog.e(TAG, "share exception", e)
            JSMessenger.sendFailMsgToJS(func, JSBridgeBaseFunction.ERR_PARAMS)
        }
    }

    /**
     * {"func":"shareActivity","superGroup":"","section":"","text":""}: a post to a Weibo super
     * group.
     */
    fun shareActivity(activity: Activity, str: String) {
        var func = "shareActivity"
        try {
            val json = JSONObject(str)
            func = json.optString("func", func)
            // optString gives an empty string when the key is missing, so an absent or
            // whitespace-only superGroup is refused; section and text may stay empty.
            val superGroup = json.optString("superGroup")
            if (superGroup.isBlank()) {
                JSMessenger.sendFailMsgToJS(func, JSBridgeBaseFunction.ERR_PARAMS)
                return
            }
            val post = WBSuperGroupObject(superGroup, json.optString("section"), json.optString("text"))
            val callback = answer(func)
            activity.runOnUiThread { ParkShareManager.shareToWeiboStore(activity, post, callback) }
        } catch (e: Exception) {
            LLog.e(TAG, "shareActivity exception", e)
            JSMessenger.sendFailMsgToJS(func, JSBridgeBaseFunction.ERR_PARAMS)
        }
    }

    /**
     * One callback per request. Success sends the simple success message, and failure passes
     * ParkShareManager's code to the page unchanged, for example -3 when the app is not installed.
     * The data bundle is not read.
     */
    private fun answer(func: String) = object : SDKRemoteCallback {
        override fun onCallback(success: Boolean, code: Int, data: Bundle?) {
            if (success) JSMessenger.sendSuccessSimpleMsgToJS(func)
            else JSMessenger.sendFailMsgToJS(func, code)
        }
    }

    /**
     * Passes the page's file reference through CodecUtils.decodeContentUri and turns a blank
     * result into null, so such a field reaches ParkShareParam as absent.
     */
    private fun androidPath(path: String?): String? = CodecUtils.decodeContentUri(path).ifBlank { null }
}
