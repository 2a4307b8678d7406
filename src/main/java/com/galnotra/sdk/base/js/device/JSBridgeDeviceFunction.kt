/*
 * Carries out device requests that a web page sends as JSON strings. Each method takes the
 * callback name from the message's func field, does the work, and answers through JSMessenger with
 * success or a failure code. Orientation and clipboard work is posted to the UI thread, and
 * rotateScreen also returns the orientation it requested.
 */
package com.galnotra.sdk.base.js.device

import android.app.Activity
import android.content.pm.ActivityInfo
import com.galnotra.sdk.base.js.JSMessenger
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.webkit.utils.SystemUtils
import org.json.JSONObject

/**
 * The device calls of a page: turn the screen, vibrate, read and write the clipboard. Answers go
 * to the page through JSMessenger.
 */
object JSBridgeDeviceFunction {
    private const val TAG = "JSBridgeDeviceFunction"

    /**
     * {"func":"rotateScreen","orientation":"landscape"|"portrait"}
     *
     * @return the orientation now requested, or -1 when the page asked for none of the two
     */
    fun rotateScreen(activity: Activity, str: String): Int {
        // The default name stays if the JSON can't be parsed, so even a malformed message gets a
        // failure answer under rotateScreen.
        var func = "rotateScreen"
        return try {
            val json = JSONObject(str)
            func = json.optString("func", func)
            val orientation = when (json.optString("orientation")) {
                "landscape" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                "portrait" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                else -> -1
            }
            // Any text other than the two known values fails with -400 and leaves the screen as it
            // is; for example "auto" returns -1.
            if (orientation == -1) {
                JSMessenger.sendFailMsgToJS(func, -400)
            } else {
                // The orientation is set later on the UI thread while the success answer is sent
                // at once, so the page can hear success before the screen turns.
                activity.runOnUiThread { activity.requestedOrientation = orientation }
                JSMessenger.sendSuccessSimpleMsgToJS(func)
            }
            orientation
        } catch (e: Exception) {
            LLog.e(TAG, "rotateScreen exception", e)
            JSMessenger.sendFailMsgToJS(func)
            -1
        }
    }

    /**
     * {"func":"vibrate"}
     */
    fun vibrate(activity: Activity, str: String) {
        val func = JSMessenger.funcOf(str, "vibrate")
        try {
            SystemUtils.vibrate(activity)
            JSMessenger.sendSuccessSimpleMsgToJS(func)
        } catch (e: Exception) {
            LLog.e(TAG, "vibrate exception", e)
            JSMessenger.sendFailMsgToJS(func)
        }
    }

    /**
     * {"func":"getClipboardData"}; the text comes back as data.data.
     */
    fun getClipboardData(activity: Activity, str: String?) {
        val func = JSMessenger.funcOf(str, "getClipboardData")
        // The clipboard is read on the UI thread, and the answer is sent from there.
        activity.runOnUiThread {
            JSMessenger.sendSuccessMsg(func, JSONObject().put("data", SystemUtils.getClipboardData(activity)))
        }
    }

    /**
     * {"func":"setClipboardData","data":"text"}
     */
    fun setClipboardData(activity: Activity, str: String) {
        val func = JSMessenger.funcOf(str, "setClipboardData")
        val data = try {
            JSONObject(str).optString("data")
        } catch (e: Exception) {
            ""
        }
        // Unparseable JSON and a missing or empty data field both end here with -400, so nothing
        // is written to the clipboard.
        if (data.isEmpty()) {
            JSMessenger.sendFailMsgToJS(func, -400)
            return
        }
        activity.runOnUiThread {
            SystemUtils.setClipboardData(activity, data)
            JSMessenger.sendSuccessSimpleMsgToJS(func)
        }
    }
}
