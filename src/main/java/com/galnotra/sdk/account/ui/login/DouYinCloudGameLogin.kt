/*
 * Asks DouYinManager for the cloud game token and, on the UI thread, either logs in with it
 * through Login or reports a failure to login.onLoginFail with the result code.
 */
package com.galnotra.sdk.account.ui.login

import com.galnotra.sdk.account.domestic.params.DouyinCloudParams
import com.galnotra.sdk.base.douyin.DouYinManager
import com.galnotra.sdk.core.async.GeneralException

/**
 * Logs in with the token of the DouYin cloud game the SDK runs in.
 */
internal object DouYinCloudGameLogin {
    fun tryDouYinCloudGameLogin(login: Login) {
        DouYinManager.getCloudGameToken { isSuccess, resultCode, data ->
            val params = DouyinCloudParams(data ?: "")
            // A reported success with a null or empty token still counts as a failure.
            if (isSuccess && !data.isNullOrEmpty()) {
                login.activity.runOnUiThread { login.login(params) }
            } else {
                login.activity.runOnUiThread { login.onLoginFail(GeneralException(resultCode, "cloud game token"), params) }
            }
        }
    }
}
