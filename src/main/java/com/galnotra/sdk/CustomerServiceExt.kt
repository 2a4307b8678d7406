package com.galnotra.sdk

import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.psp.CustomServiceFactory
import org.json.JSONObject

/**
 * Opens the customer service page for [action], as a request from the SDK (source 2).
 */
fun CustomServiceFactory.startCustomerServiceBySdk(action: String) {
    val extInfo = JSONObject()
    extInfo.put("source", 2)
    extInfo.put("action", action)
    LilithSDK.getInstance().setCustomerServiceDebug(SDKConfig.isDebug)
    LilithSDK.getInstance().showCustomerServicePage(extInfo.toString())
}
