/*
 * Sets up a WebView for SDK pages. At construction it installs its own view and chrome clients,
 * turns on JavaScript and storage, and gives the bridge a sender that answers into this view. It
 * also attaches the bridge's lifecycle listeners and exposes JSInterface to the page. Native
 * methods live in a per-view name map filled through injectJsMethod. Each page message is parsed,
 * looked up by its func and run with the bridge. Clients set by callers become the inner clients'
 * custom clients rather than replacing them, and destroy releases the chooser and detaches the
 * listeners.
 */
package com.galnotra.sdk.webkit

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.galnotra.sdk.base.js.JSMessenger
import com.galnotra.sdk.base.web.BrowserView
import com.galnotra.sdk.webkit.bridge.JSBridgeFunc
import com.galnotra.sdk.webkit.client.LLWebChromeClient
import com.galnotra.sdk.webkit.client.LLWebViewClient
import com.galnotra.sdk.webkit.media.WebMediaChooser
import org.json.JSONObject

/**
 * A WebView whose page reaches the native methods injected into it through
 * parkJSBridge.postMessage('{"func":"<name>", ...}'); answers come back as
 * parkJSBridgeCallback(json).
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class LLWebView(context: Context, private val bridge: LLWebJSBridge) : BrowserView(context) {
    private val TAG = "LLWebView"
    /**
     * Written by injectJsMethod and read on the thread WebView uses for JavaScript calls, so both
     * sides lock it.
     */
    private val methods = HashMap<String, JSBridgeFunc>()

    /**
     * The page's links, local media and file inputs are handled here; the screen's own clients
     * (set as usual) hear everything else.
     */
    private val client = LLWebViewClient()
    private val chromeClient = LLWebChromeClient().apply {
        uiHandler = bridge.uiHandler
        fileHandler = bridge.fileHandler
        mediaChooser = WebMediaChooser(bridge.activity)
    }

    init {
        // super is called because the overrides below would only store these as custom clients.
        super.setWebViewClient(client)
        super.setWebChromeClient(chromeClient)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // The sender must be in place before messages arrive, since every bridge answer goes
        // through it and is dropped without it.
        bridge._msgSender = LLWebMsgSender(this)
        bridge.appFunction.attach(this)
        JSMessenger.create(this)
        addJavascriptInterface(JSInterface(), "parkJSBridge")
    }

    override fun setWebViewClient(client: WebViewClient) {
        this.client.customClient = client
    }

    override fun setWebChromeClient(client: WebChromeClient?) {
        chromeClient.customClient = client
    }

    override fun destroy() {
        chromeClient.mediaChooser?.release()
        bridge.appFunction.detach()
        super.destroy()
    }

    fun injectJsMethod(name: String, method: JSBridgeFunc) {
        synchronized(methods) { methods[name] = method }
    }

    inner class JSInterface {
        /**
         * The page's one door: the message names its method in func.
         */
        @JavascriptInterface
        fun postMessage(json: String?) {
            val params = try {
                // A null message becomes an empty string, which JSONObject rejects, so null never
                // gets past this point and json!! below cannot fail.
                JSONObject(json ?: "")
            } catch (e: Exception) {
                Log.e(TAG, "postMessage: not a json message $json")
                return
            }
            val func = params.optString("func")
            val method = synchronized(methods) { methods[func] }
            if (method == null) {
                Log.e(TAG, "postMessage: no method $func")
                // An unknown name is answered with -404, while a known method that throws is
                // answered with the default -1.
                bridge._msgSender?.sendFailMsgToJS(func, -404)
                return
            }
            try {
                // This runs on the JavaScript interface thread, not the UI thread, which is why
                // the bridge methods that touch views post to the UI thread themselves.
                method.invoke(bridge, params, json!!)
            } catch (e: Exception) {
                Log.e(TAG, "postMessage: $func failed", e)
                bridge._msgSender?.sendFailMsgToJS(func)
            }
        }
    }
}
