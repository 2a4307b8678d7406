/*
 * Extension functions on LLWebJSBridge that show UI requested by a web page: a loading indicator
 * and its dismissal, a toast, and an alert whose buttons call back into page script. Each one
 * posts its work to the UI thread, parses the JSON, hands the values to uiHandler and reports
 * failures through _msgSender. The two loading calls also send a success reply. showToast and
 * showAlert reply only when they fail.
 */
package com.galnotra.sdk.webkit.bridge

import android.app.Activity
import android.util.Log
import com.galnotra.sdk.webkit.LLWebButtonConfig
import com.galnotra.sdk.webkit.LLWebJSBridge
import org.json.JSONObject

/**
 * 显示loading框
 * {
 * 		"func":"showLoading",
 *      "maxLimit":20,  #持续最大限制值
 *      "content":"",
 * }
 */
internal fun LLWebJSBridge.showLoadingExt(activity: Activity, json: String){
    // This handler runs on the Activity it is given as a parameter, not on the bridge's own
    // activity.
    activity.runOnUiThread {
        try {
            val jsonObject = JSONObject(json)
            // maxLimit falls back to 0 when absent or not a number and goes to showLoading
            // unchanged, with no unit conversion.
            val millisecond = jsonObject.optInt("maxLimit", 0)
            val content = jsonObject.optString("content", "")
            uiHandler.showLoading(content, millisecond)
            _msgSender?.sendSuccessSimpleMsgToJS("showLoading")
        } catch (e: Exception) {
            Log.e(TAG, "showLoadingExt error!", e)
            _msgSender?.sendFailMsgToJS("showLoading")
        }
    }
}

/**
 * 关闭loading框
 * {
 * 		"func":"hideLoading"
 * }
 */
internal fun LLWebJSBridge.hideLoadingExt(activity: Activity){
    activity.runOnUiThread {
        try {
            // Dismissal is handed off unconditionally, so calling it with no loading shown still
            // replies success unless uiHandler throws.
            uiHandler.hideLoading()
            _msgSender?.sendSuccessSimpleMsgToJS("hideLoading")
        } catch (e: Exception) {
            Log.e(TAG, "hideLoadingExt error!", e)
            _msgSender?.sendFailMsgToJS("hideLoading")
        }
    }
}

/**
 * 显示toast框
 * {
 *          "func": "showToast",
 *          "content":,  # 必传参数，否则不显示
 * 			"duration":    # 消息持续时长
 * }
 */
internal fun LLWebJSBridge.showToastExt(json: String){
    activity.runOnUiThread {
        try {
            val jsonObject = JSONObject(json)
            //必传
            val content = jsonObject.optString("content")
            //非必传
            val duration = jsonObject.optInt("duration")
            val func = jsonObject.optString("func")
            // No success reply is ever sent for a toast; only blank content or an exception
            // produces a message.
            if (content.isBlank()) {
                _msgSender?.sendFailMsgToJS(func, -400)
                return@runOnUiThread
            }
            uiHandler.showToast(content, duration)
        } catch (e: Exception) {
            Log.e(TAG, "showToastExt error!", e)
            _msgSender?.sendFailMsgToJS("showToast")
        }
    }
}

/**
 * 显示提示弹窗
 * {
 * 		"func":"showAlert",
 * 		"content":,  # 必传参数，否则不显示
 * 		"title":"",  # 非必传参数，默认空值
 * 		"buttons":[  # 必传参数，否则不显示
 *          {
 *              "title":,
 *              "onClick":"" #点击后的JS回调方法
 *         }
 *     ]
 * }
 */
internal fun LLWebJSBridge.showAlertExt(json: String){
    activity.runOnUiThread {
        try {
            val jsonObject = JSONObject(json)
            //必传
            val content = jsonObject.optString("content")
            //非必传
            val title = jsonObject.optString("title")
            val buttons = jsonObject.optJSONArray("buttons")
            val func = jsonObject.optString("func")
            // A non-blank content and at least one button are both required; a missing title is
            // allowed and arrives as an empty string.
            if (content.isBlank() || buttons == null || buttons.length() < 1) {
                _msgSender?.sendFailMsgToJS(func, -400)
                return@runOnUiThread
            }
            val buttonConfigs: MutableList<LLWebButtonConfig> = mutableListOf()
            val length = buttons.length()
            for (i in 0 until length) {
                val button = buttons.optJSONObject(i)
                val buttonName = button.optString("title")
                val onClick = button.optString("onClick")
                // Each button's click captures its own onClick name and sends it back to the page
                // as a JS callback; an empty onClick is still sent.
                buttonConfigs.add(
                    LLWebButtonConfig(
                        buttonName
                    ) { _msgSender?.sendJSCallBackMsg(onClick) })
            }
            // Buttons are handed over in the same order as the JSON array.
            uiHandler.showAlert(title, content, buttonConfigs)
        } catch (e: Exception) {
            Log.e(TAG, "showAlertExt error!", e)
            _msgSender?.sendFailMsgToJS("showAlert")
        }
    }
}
