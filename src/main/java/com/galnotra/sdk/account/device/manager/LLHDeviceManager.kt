/*
 * Asks the server for the logged-in account's devices. On success it shows their model names in an
 * alert, one per line; on failure it shows a toast with the error tips.
 */
package com.galnotra.sdk.account.device.manager

import android.app.Activity
import com.galnotra.sdk.R
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.handler.AccountHandler
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.common.error.CommonErrorHelper
import com.galnotra.sdk.common.util.runOnUiThread

/**
 * The devices the logged-in account is used on, as the server knows them (cmd 334).
 */
object LLHDeviceManager {
    private const val CMD_QUERY_DEVICE = 334

    /**
     * Lists the account's devices in an alert; nothing happens while no one is logged in.
     */
    @JvmStatic
    fun showDeviceManager(activity: Activity) {
        val user = UserManager.getInstance().currentUser ?: return
        val attrs = mapOf("app_uid" to user.appUid.toString(), "app_token" to user.appToken)
        AccountHandler().send(CMD_QUERY_DEVICE, attrs) { _, _, _, success, code, data, result ->
            runOnUiThread {
                // A finishing activity gets neither a toast nor an alert, because the answer can
                // arrive after the player has left it.
                if (activity.isFinishing) return@runOnUiThread
                if (!success || data == null) {
                    // The server's msg field, if there is one, goes to getErrorTips; a null result
                    // gives an empty string.
                    Toasts.show(activity, CommonErrorHelper.getErrorTips(activity, code, result?.optString("msg").orEmpty()))
                    return@runOnUiThread
                }
                val devices = data.optJSONArray("devices")
                // Entries that are not JSON objects are dropped, while an object without
                // device_model still adds an empty line. A missing devices array gives an empty
                // message.
                val names = (0 until (devices?.length() ?: 0)).mapNotNull { devices?.optJSONObject(it)?.optString("device_model") }
                Alert.Builder(activity)
                    .setTitle(R.string.lilith_sdk_account_device_manager)
                    .setMessage(names.joinToString("\n"))
                    .setConfirmButton()
                    .show()
            }
        }
    }
}
