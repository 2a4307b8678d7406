package com.galnotra.sdk.webkit.bridge

import com.galnotra.sdk.webkit.LLWebJSBridge
import org.json.JSONObject

/**
 * A native method that a page calls by its name: the bridge of the page, the message as JSON and
 * as the page sent it.
 */
fun interface JSBridgeFunc {
    fun invoke(bridge: LLWebJSBridge, params: JSONObject, json: String)
}
