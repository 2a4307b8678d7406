package com.galnotra.sdk.base.web

import android.app.Activity
import android.content.Intent

/**
 * Opens the SDK's full-screen browser on the params' page.
 */
object BrowserStarter {
    const val EXTRA_PARAMS = "extra_params"

    @JvmStatic
    fun startWebView(activity: Activity, params: WebViewParams) {
        val intent = Intent(activity, SDKFullScreenWebActivity::class.java)
        intent.putExtra(EXTRA_PARAMS, params)
        activity.startActivity(intent)
    }
}
