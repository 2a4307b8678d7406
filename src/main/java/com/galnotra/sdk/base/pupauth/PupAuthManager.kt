/*
 * Keeps a deep link and the auth URL parsed from it, tells a registered callback when that URL is
 * ready, and later opens the auth screen for it. State lives in this process-wide object, so a
 * callback registered after the link arrives misses the notification, because linkData is cleared
 * even when no callback is set. startPupAuthActivity needs a prior pupLogin link; it checks the
 * URL's origin, may route foreign guests to binding, adds a lang parameter and launches the
 * screen.
 */
package com.galnotra.sdk.base.pupauth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.galnotra.sdk.R
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.activity.PupAuthActivity
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.util.DeviceUtils
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.UrlUtils
import com.galnotra.sdk.common.widget.ParkDialog

object PupAuthManager {

    private const val TAG = "PupAuthManager"

    /**
     * Stays set when a link is not a pupLogin link, and is cleared only after a notification.
     */
    private var linkData: Uri? = null
    private var authUrl: String? = null

    private var pCallback: PupAuthNotifyCallback? = null

    fun registerPupAuthCallback(callback: PupAuthNotifyCallback?) {
        LLog.reportTraceLog(TAG, "registerPupAuthCallback")
        pCallback = callback
    }

    fun putDeepLinkData(data: Uri?) {
        LLog.reportTraceLog(TAG, "putDeepLinkData: $data")
        linkData = data
        if (data != null) {
            val res = parseUriDataValid(data)
            if (res) {
                notifyGameShowAuthActivity()
            }
        }
    }

    private fun parseUriDataValid(uri: Uri): Boolean {
        LLog.d(TAG, "host = ${uri.host}, path = ${uri.path}")
        if (uri.getQueryParameter("event") == "pupLogin") {
            val url =
                uri.getQueryParameter("webview_url")
            // getQueryParameter already decodes once, so this second decode also turns back any
            // percent sequences left in the value.
            authUrl = Uri.decode(url)
            LLog.d(TAG, "auth url = $authUrl")
            return true
        }
        LLog.w(TAG, "not pup auth link")
        return false
    }

    private fun notifyGameShowAuthActivity() {
        LLog.d(TAG, "notifyGameShowAuthActivity, authUrl = $authUrl, link_data = $linkData")
        // Guards against a second notification, e.g. a repeated call after linkData was cleared
        // does nothing.
        if (linkData == null) {
            return
        }
        pCallback?.onReadyShow(authUrl)
        linkData = null
    }

    fun startPupAuthActivity(activity: Activity) {
        LLog.reportTraceLog(TAG, "startPupAuthActivity, authUrl = $authUrl, scanUrl = ${SDKConfig.configParams.scanLoginUrl}")
        // A null authUrl or one from another origin returns here without clearing authUrl.
        if (!UrlUtils.areSameOrigin(
                authUrl,
                SDKConfig.configParams.scanLoginUrl
            )
        ) {
            return
        }
        // The bind check runs only in foreign builds whose switch is off or absent, since the
        // default is false.
        if (!SDKRuntime.getInstance().getReadableConfigInfo().getBoolean("lilith_sdk_switcher_pup_auth", false) && SDKConfig.isForeign) {
            val currentUser = UserManager.getInstance().currentUser
            if (currentUser == null) {
                return
            } else {
                // check visitor bind
                LLog.d(TAG, "check visitor")
                if (!currentUser.userInfo.aboradHasBindAnyOne()) {
                    // 未绑定的游客账号先引导去绑定
                    ParkDialog(activity)
                        .setMessage(activity.resources.getString(R.string.lilith_park_sdk_scan_login_camera_guest))
                        .setCancelable(false)
                        .setTitle(activity.resources.getString(R.string.lilith_park_sdk_uiless_common_dialog_title))
                        .setPositiveBtn(
                            activity.resources.getString(R.string.lilith_park_sdk_scan_login_camera_guest_confirm)
                        ) {
                            it?.dismiss()
                            try {
                                // 保证只会在海外使用
                                val t = Class.forName("com.galnotra.sdk.special.uiless.UILessBindActivity")
                                activity.startActivity(Intent(activity, t))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        .setNegativeBtn(activity.resources.getString(R.string.lilith_sdk_hint_cancel)) {
                            it?.dismiss()
                        }
                        .show()
                    // Cleared as soon as the dialog shows, whatever the user picks, so later calls
                    // stop at the origin check until a new link arrives.
                    authUrl = null
                    return
                }
            }
        }

        // 拼接参数 并启动 PupAuthActivity
        val locale = if (SDKConfig.isForeign) {
            val sdkLocale = SDKConfig.locale
            if (sdkLocale != null)
                DeviceUtils.getLilithLanguageCode(sdkLocale)
            else "en"
        } else "zh_CN"
        val newUrl = try {
            Uri.parse(authUrl).buildUpon()
                .appendQueryParameter("lang", locale)
                .build().toString()
        } catch (e: Exception) {
            e.printStackTrace()
            authUrl
        }
        val intent = Intent(activity, PupAuthActivity::class.java)
        intent.putExtra("extra_url", newUrl)
        activity.startActivity(intent)

        // Cleared after launch so the same link cannot open the screen twice.
        authUrl = null
    }


}
