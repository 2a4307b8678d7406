/*
 * Reacts to request results whose error code means the app token is invalid, and only when the
 * failed request belongs to the current user. On such a failure it marks the user's token invalid,
 * turns off auto login and cancels the compliance heartbeat. Apart from command 1, it then either
 * sends a notification when the SDK runs without UI, or finishes all recorded activities and shows
 * a non-cancelable re-login alert. The alert field is shared between onComplete's UI post and a
 * login observer that dismisses the alert once login succeeds.
 */
package com.galnotra.sdk.account

import android.app.Activity
import android.os.Bundle
import com.galnotra.sdk.R
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.base.observer.LoginObserver
import com.galnotra.sdk.account.notification.AccountNotification
import com.galnotra.sdk.base.ActivityRecord
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.handler.BaseProtoHandler
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.common.constant.ErrorConstants
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.compliance.ComplianceService
import org.json.JSONObject

object ValidateAppTokenFailListener : BaseProtoHandler.ProtoResultListener {

    /**
     * Runs once, when the object is first accessed, so the login observer is registered a single
     * time.
     */
    init {
        Observables.getInternal().addObserver(object : LoginObserver() {
            override fun onSuccess(errCode: Int, request: Map<String, String?>?, data: JSONObject?) {
                alert?.dismiss()
            }
        })
    }

    override fun onComplete(cmd: Int, requestAttrs: Map<String, String>?, extra: Bundle?, bSuccess: Boolean, errCode: Int, data: JSONObject?, result: JSONObject?) {
        if (!ErrorConstants.isTokenInvalidError(errCode)) return

        // player_id is preferred over app_uid; a missing or non-numeric value gives null, which
        // skips the ownership check below and applies the failure to the current user.
        val appUid = (requestAttrs?.get("player_id") ?: requestAttrs?.get("app_uid"))?.toLongOrNull()

        LLog.d("validate app token fail, cmd=$cmd, appUid=${appUid}")
        val user = UserManager.getInstance().currentUser
        // Example: the request carried player_id "123" while the current user is 456, so the
        // failure belongs to another account and is ignored.
        if (null != user && null != appUid && user.appUid != appUid) {
            LLog.w("", "validate app token fail, appUid=${appUid}, currentUser=${user.appUid}")
            return
        }

        // With no current user nothing is marked, but auto login and the heartbeat are still
        // turned off.
        user?.isTokenInvalid = true
        AutoLoginUtil.disableAutoLogin()
        ServiceManager.getInstance().get(ComplianceService::class.java)?.cancelHeartBeat()

        // command 1 neither closes activities nor shows the re-login alert
        if (cmd == 1) return

        if (SDKConfig.isWithoutUI) {
            AccountNotification.notifyAppTokenInvalid()
        } else {
            // Activity finishing and dialog creation are done on the UI thread through this
            // handler.
            ThreadManager.getUIHandler().post {
                ActivityRecord.getInstance().finishAll()
                showAlert()
            }
        }
    }

    /**
     * Holds the alert only while it is showing, because the dismiss listener sets it back to null.
     */
    private var alert : Alert? = null

    private fun showAlert() {
        // Keeps repeated token failures from stacking a second alert on top of one already shown.
        alert?.let { alert ->  if (alert.isShowing) return }

        // If no game activity is recorded, no alert appears, even though all activities were
        // already finished.
        val activity = ActivityRecord.getInstance().gameActivity ?: return
        // Because dismissing on click is off, tapping re-login leaves the alert up; it goes away
        // when the login observer dismisses it after a successful login.
        alert = Alert.Builder(activity)
                .setCancelable(false)
                .setDismissOnClick(false)
                .setMessage(R.string.lilith_sdk_account_token_invalid)
                .setPositiveButton(R.string.lilith_sdk_login_again) { _, _ -> reLogin(activity) }
                .setOnDismissListener{ alert = null }
                .show()
    }

    /**
     * Turns auto login off once more before opening the auto-login screen on the game activity.
     */
    private fun reLogin(gameActivity: Activity) {
        AutoLoginUtil.disableAutoLogin()
        com.galnotra.sdk.account.ui.AccountNavigator.showAutoLogin(gameActivity)
    }
}
