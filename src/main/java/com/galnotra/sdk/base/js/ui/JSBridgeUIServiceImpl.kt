/*
 * Implements the JS bridge's toast and alert requests. Each method parses the JSON message on the
 * calling thread and reports -400 to the "func" callback when required fields are missing. Only
 * the widget work itself is posted to the UI handler. A two-button alert sends each button's
 * "onClick" name back to JS as a success message when that button is tapped.
 */
package com.galnotra.sdk.base.js.ui

import android.app.Activity
import android.widget.Toast

import com.galnotra.sdk.R
import com.galnotra.sdk.base.js.JSMessenger
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.common.widget.CommonToast
import com.galnotra.sdk.common.widget.ParkDialog

import org.json.JSONObject

object JSBridgeUIServiceImpl : JSBridgeUIService {


    override fun showToast(activity: Activity, message: String) {
        try {
            // Parsed before posting, as in showAlert, so a message that is not JSON is caught here.
            val msg = JSONObject(message)
            val content = msg.optString("content")
            val duration = msg.optInt("duration")
            val func = msg.optString("func")
            // A toast that is shown sends no callback, since only the failure path messages func.
            if (content.isBlank()) {
                JSMessenger.sendFailMsgToJS(func, -400)
                return
            }
            ThreadManager.getUIHandler().post {
                // optInt gives 0 for a missing duration, so it shows a short toast; 2000 still
                // maps to LENGTH_SHORT, while 2500 maps to LENGTH_LONG.
                CommonToast.makeCommonText(activity, content, if (duration <= 2000) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).showAtCenter()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showAlert(activity: Activity, message: String) {
        try {
            val msg = JSONObject(message)
            val content = msg.optString("content")
            val title = msg.optString("title")
            val buttons = msg.optJSONArray("buttons")
            val func = msg.optString("func")
            // Content is required and buttons must be a non-empty array, but the title may be
            // blank.
            if (content.isBlank() || buttons == null || buttons.length() < 1) {
                JSMessenger.sendFailMsgToJS(func, -400)
                return
            }
            ThreadManager.getUIHandler().post {
                // With one button, the dialog uses setDefault and sends no callback; arrays with
                // more than two buttons show no dialog at all.
                if (buttons.length() == 1) {
                    ParkDialog(activity).setCancelable(false)
                            .setTitle(title)
                            .setMessage(content)
                            .setDefault()
                            .show()
                } else if (buttons.length() == 2) {
                    // Entries that are not JSON objects become null, which makes that button's
                    // title and onClick name null as well.
                    val button1: JSONObject? = if (buttons.opt(0) is JSONObject) (buttons.opt(0) as JSONObject) else null
                    val button2: JSONObject? = if (buttons.opt(1) is JSONObject) (buttons.opt(1) as JSONObject) else null
                    // The resource string is used only when the "title" key is absent, not when it
                    // is present but empty.
                    val button1Title: String? = button1?.optString("title", activity.getString(R.string.lilith_sdk_hint_cancel))
                    // optString gives an empty string when "onClick" is missing, so the null check
                    // below skips a button only when its entry is not an object.
                    val button1Func: String? = button1?.optString("onClick")
                    val button2Title: String? = button2?.optString("title", activity.getString(R.string.lilith_sdk_new_confirm))
                    val button2Func: String? = button2?.optString("onClick")
                    ParkDialog(activity).setCancelable(false)
                            .setTitle(title)
                            .setMessage(content)
                            .setNegativeBtn(button1Title) { dialog ->
                                dialog?.dismiss()
                                if (button1Func != null)
                                    JSMessenger.sendSuccessSimpleMsgToJS(button1Func)
                            }
                            .setPositiveBtn(button2Title) { dialog ->
                                dialog?.dismiss()
                                if (button2Func != null)
                                    JSMessenger.sendSuccessSimpleMsgToJS(button2Func)
                            }
                            .show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
