package com.galnotra.sdk.webkit

import androidx.activity.ComponentActivity
import org.json.JSONObject

/**
 * The app's own work that a page may ask for: other pages, account screens, support, mini
 * programs, reports and the app's info.
 */
interface LLWebBizHandler {
    fun openWebView(activity: ComponentActivity, url: String, uiConfig: LLWebUIConfig)
    fun openBindView(activity: ComponentActivity)
    fun openSwitchAccountView(activity: ComponentActivity)
    fun openPassView(activity: ComponentActivity)
    fun openPSP(activity: ComponentActivity, ext: JSONObject?)
    fun startQRCodeScanner(activity: ComponentActivity)
    fun openMiniProgram(activity: ComponentActivity, config: LLWebMiniProConfig)
    fun report(activity: ComponentActivity, content: String)

    /**
     * The info that func names, or null when the page may not have it.
     */
    suspend fun getBizInfo(activity: ComponentActivity, func: String): Map<String, Any>?
    fun notifyEvent(activity: ComponentActivity, eventName: String)
}

/**
 * How a page opened from another page shows: its orientation, what it hides and its title.
 */
class LLWebUIConfig(
    val orientation: Int,
    val isHideHeader: Boolean,
    val isHideBackBtn: Boolean,
    val isHideCloseBtn: Boolean,
    val title: String
)

class LLWebMiniProConfig(val appId: String, val path: String, val state: String)

class LLWebButtonConfig(val title: String?, val click: () -> Unit)

/**
 * Local file access for pages.
 */
interface LLWebFileAccessHandler

/**
 * Sharing for pages.
 */
interface LLWebShareHandler
