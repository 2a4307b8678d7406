package com.galnotra.sdk.account.ui.login

import android.app.Activity
import com.galnotra.sdk.R
import com.galnotra.sdk.base.BaseActivity
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.ui.Alert

/**
 * Leaving a login page: the player is asked first when the served config says so
 * (show_login_exit_sec_confirm).
 */
internal object ExitLoginAlert {
    /**
     * True when the caller may close the login now. Otherwise the player is asked, and confirming
     * closes the SDK's screens (the login screen then reports the cancelled login).
     */
    fun handleExit(activity: Activity): Boolean {
        if (!SDKConfig.getReadOnlyConfigBundle().getBoolean("lilith_sdk_show_login_exit_sec_confirm", false)) {
            return true
        }
        Alert.Builder(activity)
            .setMessage(R.string.lilith_sdk_exit_login_alert)
            .setPositiveButton(R.string.lilith_sdk_cancel_login) { _, _ -> BaseActivity.finishAll() }
            .setCancelButton()
            .show()
        return false
    }
}
