/*
 * Holds the process-wide table from message name to native method for SDK pages, built once in an
 * eagerly created singleton. Each entry unpacks a page message for one call. LLWebJSBridge methods
 * get the func name read back from the message, and some also get the parsed params. The device,
 * media and share helpers get the bridge's activity and the raw message text, and the bridge
 * extension functions get the raw text. register adds or replaces an entry at any time, and all
 * hands out a copy in registration order.
 */
package com.galnotra.sdk.webkit.loader

import com.galnotra.sdk.base.js.device.JSBridgeDeviceFunction
import com.galnotra.sdk.base.js.media.JSBridgeMediaFunction
import com.galnotra.sdk.base.js.share.JSBridgeShareFunction
import com.galnotra.sdk.webkit.bridge.JSBridgeFunc
import com.galnotra.sdk.webkit.bridge.hideLoadingExt
import com.galnotra.sdk.webkit.bridge.openCameraExt
import com.galnotra.sdk.webkit.bridge.openExternalBrowserExt
import com.galnotra.sdk.webkit.bridge.openMiniProgramExt
import com.galnotra.sdk.webkit.bridge.openNativeBindViewExt
import com.galnotra.sdk.webkit.bridge.openNativePSPExt
import com.galnotra.sdk.webkit.bridge.openNativePassViewExt
import com.galnotra.sdk.webkit.bridge.openNativeSwitchAccountViewExt
import com.galnotra.sdk.webkit.bridge.openSystemPageExt
import com.galnotra.sdk.webkit.bridge.openWebViewExt
import com.galnotra.sdk.webkit.bridge.showAlertExt
import com.galnotra.sdk.webkit.bridge.showLoadingExt
import com.galnotra.sdk.webkit.bridge.showToastExt

/**
 * The native methods that every page of the SDK's browser can call, by name.
 */
class BridgeManager private constructor() {
    /**
     * LinkedHashMap keeps registration order, and registering a name that is already present
     * replaces its method without moving it.
     */
    private val methods = LinkedHashMap<String, JSBridgeFunc>()

    /**
     * The copy is made under the lock, so callers can iterate it while others register;
     * registrations made later do not appear in a copy already taken.
     */
    val all: Map<String, JSBridgeFunc>
        get() = synchronized(methods) { LinkedHashMap(methods) }

    init {
        // Both names run the same close, so a page may use either.
        register("close") { bridge, _, _ -> bridge.close() }
        register("closePage") { bridge, _, _ -> bridge.close() }
        // The answer's func comes from the message itself, so it echoes whatever name the page
        // used.
        register("getVersion") { bridge, params, _ -> bridge.getVersion(params.optString("func")) }
        // All three names share one entry; bizHandler.getBizInfo receives the name as func and
        // decides which info to return.
        for (info in arrayOf("getUserInfo", "getSystemInfo", "getCommonInfo")) {
            register(info) { bridge, params, _ -> bridge.getBizInfo(params.optString("func")) }
        }
        // report passes the whole message text, not one field, as the report content.
        register("report") { bridge, params, json -> bridge.report(params.optString("func"), json) }
        register("setNavigationBar") { bridge, params, _ -> bridge.setNavigationBar(params.optString("func"), params) }
        register("setWebViewBg") { bridge, params, _ -> bridge.setWebViewBg(params.optString("func"), params) }
        // One entry for six names; setNavigationVisible picks the action by func, so any name
        // added here needs a matching branch there.
        for (visible in arrayOf("hideNavigationBar", "showNavigationBar", "hideBackBtn", "showBackBtn", "hideCloseBtn", "showCloseBtn")) {
            register(visible) { bridge, params, _ -> bridge.setNavigationVisible(params.optString("func"), params) }
        }
        register("addEventListener") { bridge, _, json -> bridge.appFunction.addEventListener(bridge.activity, json) }
        register("rotateScreen") { bridge, _, json -> JSBridgeDeviceFunction.rotateScreen(bridge.activity, json) }
        register("vibrate") { bridge, _, json -> JSBridgeDeviceFunction.vibrate(bridge.activity, json) }
        register("getClipboardData") { bridge, _, json -> JSBridgeDeviceFunction.getClipboardData(bridge.activity, json) }
        register("setClipboardData") { bridge, _, json -> JSBridgeDeviceFunction.setClipboardData(bridge.activity, json) }
        // This goes through the bridge rather than the media helpers because the screen's
        // uiHandler asks for the permissions and reports whether they were granted.
        register("requestAlbumAuthorization") { bridge, params, _ -> bridge.requestAlbumAuthorization(params.optString("func")) }
        register("chooseMedia") { bridge, _, json -> JSBridgeMediaFunction.chooseMedia(bridge.activity, json) }
        register("getImageInfo") { bridge, _, json -> JSBridgeMediaFunction.getImageInfo(bridge.activity, json) }
        register("getVideoInfo") { bridge, _, json -> JSBridgeMediaFunction.getVideoInfo(bridge.activity, json) }
        register("saveMediaToAlbum") { bridge, _, json -> JSBridgeMediaFunction.saveMediaToAlbum(bridge.activity, json) }
        register("uploadFileToFAU") { bridge, _, json -> JSBridgeMediaFunction.uploadFileToFAU(bridge.activity, json) }
        register("canIOpen") { bridge, _, json -> JSBridgeShareFunction.canIOpen(bridge.activity, json) }
        register("share") { bridge, _, json -> JSBridgeShareFunction.share(bridge.activity, json) }
        register("shareActivity") { bridge, _, json -> JSBridgeShareFunction.shareActivity(bridge.activity, json) }
        register("showLoading") { bridge, _, json -> bridge.showLoadingExt(bridge.activity, json) }
        register("hideLoading") { bridge, _, _ -> bridge.hideLoadingExt(bridge.activity) }
        register("showToast") { bridge, _, json -> bridge.showToastExt(json) }
        register("showAlert") { bridge, _, json -> bridge.showAlertExt(json) }
        register("openExternalBrowser") { bridge, _, json -> bridge.openExternalBrowserExt(json) }
        register("openSystemPage") { bridge, _, json -> bridge.openSystemPageExt(json) }
        register("showCamera") { bridge, _, _ -> bridge.openCameraExt() }
        register("openWebview") { bridge, _, json -> bridge.openWebViewExt(json) }
        register("openNativeBindView") { bridge, _, json -> bridge.openNativeBindViewExt(json) }
        register("openNativeSwitchAccountView") { bridge, _, json -> bridge.openNativeSwitchAccountViewExt(json) }
        register("openNativePassView") { bridge, _, json -> bridge.openNativePassViewExt(json) }
        register("openNativePSP") { bridge, _, json -> bridge.openNativePSPExt(json) }
        // The scanner goes through bizHandler, so a bridge without one answers the page with a
        // failure.
        register("openNativeQRCodeScanner") { bridge, params, _ -> bridge.startQRCodeScanner(params.optString("func")) }
        register("redirect2MP") { bridge, _, json -> bridge.openMiniProgramExt(json) }
    }

    /**
     * Locks the same map as all, so a copy never sees a half-done insert.
     */
    fun register(name: String, method: JSBridgeFunc) {
        synchronized(methods) { methods[name] = method }
    }

    companion object {
        /**
         * Created when the companion loads, so the default table is built once, before first use.
         */
        private val instance = BridgeManager()

        @JvmStatic
        fun getInstance(): BridgeManager = instance
    }
}
