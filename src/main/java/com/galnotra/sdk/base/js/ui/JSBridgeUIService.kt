package com.galnotra.sdk.base.js.ui

import android.app.Activity

/**
 * The toast and alert that a page asks the old bridge for; a game may give its own through
 * JSBridgeBaseFunction.setUIFactory.
 */
interface JSBridgeUIService {

    fun showToast(activity: Activity, message: String)

    fun showAlert(activity: Activity, message: String)

    fun interface Factory {
        fun create(): JSBridgeUIService?
    }
}
