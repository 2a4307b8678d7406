/*
 * Handles the calls a page inside FullScreenWebActivity makes back into the SDK, such as opening
 * views, account flows, customer service, QR login, mini programs, logging and info queries. The
 * activity is held weakly, and most actions silently do nothing once it is gone. getBizInfo maps a
 * query name to one of three info builders. User and common info are returned only when the
 * activity's current URL has a host allowed by checkUrlValid; system info has no such check.
 */
package com.galnotra.sdk.base.js

import android.content.pm.ActivityInfo
import android.os.Build
import androidx.activity.ComponentActivity
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.R
import com.galnotra.sdk.account.AccountServiceFactory
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.log.LogReporterFactory
import com.galnotra.sdk.base.network.HttpsEngine
import com.galnotra.sdk.base.strategy.minipro.MiniProReq
import com.galnotra.sdk.base.web.BrowserStarter
import com.galnotra.sdk.base.web.FullScreenWebActivity
import com.galnotra.sdk.base.web.WebViewParams
import com.galnotra.sdk.common.util.AppUtils
import com.galnotra.sdk.common.util.DeviceUtils
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.NotchUtils
import com.galnotra.sdk.gamekit.miniprogram.MiniProgramManager
import com.galnotra.sdk.webkit.LLWebBizHandler
import com.galnotra.sdk.webkit.LLWebMiniProConfig
import com.galnotra.sdk.webkit.LLWebUIConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.net.URL
import java.util.regex.Pattern

/**
 * SDK合规app的打底WebActivity的业务处理
 */
open class SDKWebBizHandler(activity: FullScreenWebActivity) : LLWebBizHandler {
    /**
     * The weak reference keeps the handler from holding the activity alive. Each method that needs
     * it reads get() and handles null.
     */
    private val _activityRef = WeakReference(activity)
    private val TAG = "SDKWebBizHandler"

    override fun openWebView(
        activity: ComponentActivity,
        url: String,
        uiConfig: LLWebUIConfig
    ) {
        // The browser is started from the activity passed in, but its orientation is copied from
        // the referenced web activity. The new page therefore opens in the same orientation.
        _activityRef.get()?.let {
            val params = WebViewParams(url)
            params.orientation = it.currentOrientation()
            params.isShowHeader = !uiConfig.isHideHeader
            params.showCloseBtn = !uiConfig.isHideCloseBtn
            params.title = uiConfig.title

            BrowserStarter.startWebView(activity, params)
        }
    }

    override fun openBindView(activity: ComponentActivity) {
        _activityRef.get()?.let {
            LilithSDK.getInstance().startBindAccount(it)
        }
    }

    override fun openSwitchAccountView(activity: ComponentActivity) {
        _activityRef.get()?.let {
            LilithSDK.getInstance().showSwitchAccount(it)
        }
    }

    override fun openPassView(activity: ComponentActivity) {
        _activityRef.get()?.let {
            LilithSDK.getInstance().switchOrLinkAccount(it)
        }
    }

    /**
     * ext is changed in place so the caller's object also gains source = 2. When ext is null, an
     * empty "{}" is sent instead, without source.
     */
    override fun openPSP(activity: ComponentActivity, ext: JSONObject?) {
        ext?.put("source", 2)
        LilithSDK.getInstance().setCustomerServiceDebug(SDKConfig.isDebug)
        LilithSDK.getInstance().showCustomerServicePage((ext ?: JSONObject()).toString())
    }

    override fun startQRCodeScanner(activity: ComponentActivity) {
        _activityRef.get()?.let {
            LilithSDK.getInstance().startScanLogin(it)
        }
    }

    override fun openMiniProgram(activity: ComponentActivity, config: LLWebMiniProConfig) {
        // Returns without starting the mini program if the referenced activity is gone. The
        // request itself uses only the appId, path and state from config.
        _activityRef.get() ?: return
        MiniProgramManager.startMiniProgram(
            MiniProReq(
                config.appId,
                config.path,
                config.state
            )
        ) { extraData ->
            LLog.d(TAG, "redirect2MP extraData = ${extraData}")
        }
    }

    /**
     * content must be a JSON object. A missing event_name or custom_content is sent as an empty
     * string, and text that fails to parse is only logged.
     */
    override fun report(activity: ComponentActivity, content: String) {
        LLog.d(TAG, "report, content = ${content}")
        try {
            JSONObject(content).let {
                val eventName = it.optString("event_name")
                val customContent = it.optString("custom_content")
                LogReporterFactory.getInstance().uploadLogWithCustomContent(
                    eventName,
                    "",
                    customContent,
                    0, false
                )
            }
        } catch (e: Exception) {
            LLog.e(TAG, "report exception ", e)
        }
    }

    /**
     * 主动查询SDK信息
     */
    override suspend fun getBizInfo(activity: ComponentActivity, func: String): Map<String, Any>? {
        // Any other func name gives null, just as a failed check does.
        return when (func) {
            "getSystemInfo" -> {
                getSystemInfo()
            }

            "getCommonInfo" -> {
                getCommonInfo()
            }

            "getUserInfo" -> {
                getUserInfo()
            }

            else -> {
                null
            }
        }
    }

    /**
     * Events from the page are accepted and ignored.
     */
    override fun notifyEvent(activity: ComponentActivity, eventName: String) {}

    /**
     * The lookup runs on the main thread because it reads the web activity's current URL. It
     * returns null if the activity is gone, no user is logged in, the URL is blank, or the URL
     * fails the whitelist.
     */
    private suspend fun getUserInfo(): Map<String, Any>? {
        _activityRef.get()?.let {
            return withContext(Dispatchers.Main) {
                val user = LilithSDK.getInstance().queryCurrentUser()//用户未登录则不允许传递任何信息
                val currentUrl = it.getCurrentUrl()
                if (user != null && !currentUrl.isNullOrBlank() && checkUrlValid(currentUrl)) {
                    mapOf(
                        //应用ID
                        "appId" to SDKConfig.configParams.appId,
                        "appUid" to user.appUid,//用户ID
                        "appToken" to user.appToken,//账号token
                        "lilithId" to LilithSDK.getInstance().queryLilithId(),//账号ID
                        "lilithToken" to LilithSDK.getInstance().queryLilithToken(),//登录token
                        "account" to (AccountServiceFactory.getInstance().lilithBindAccount ?: "")
                    )
                } else {
                    null
                }
            }
        }
        return null
    }

    /**
     * No URL check is made here, so any loaded page can read these fields while the activity
     * exists. lang falls back to "zh_CN" when no locale is set, and osVersion is the numeric API
     * level.
     */
    private fun getSystemInfo(): Map<String, Any>? {
        return _activityRef.get()?.let {
            mapOf(
                "gameName" to it.getString(R.string.app_name),
                //游戏名
                "gameDisplayName" to (AppUtils.getAppName(it) ?: ""),
                "packageName" to it.packageName,//包名
                //游戏id
                "gameId" to SDKConfig.configParams.gameId,
                //语言
                "lang" to (SDKConfig.locale?.language ?: "zh_CN"),
                "envId" to (SDKConfig.envId ?: ""),
                //游戏版本号
                "appVersion" to AppUtils.getVersionCode(it),
                //游戏内部 SDK 版本号
                "sdkVersion" to (AppUtils.getSDKVersionName(it) ?: ""),
                //状态栏高度
                "statusBarHeight" to NotchUtils.getStatusBarHeight(it),
                //品牌
                "brand" to Build.BRAND,
                //型号
                "model" to Build.MODEL,
                //系统
                "osType" to "Android",
                //系统版本(sdk)
                "osVersion" to Build.VERSION.SDK_INT,
                "deviceName" to DeviceUtils.getUserDeviceName(),
                //设备横竖屏状态
                "deviceOrientation" to when (it.currentOrientation()) {
                    // Only these three landscape constants give "landscape". Every other
                    // orientation value, including unspecified or plain sensor, is reported as
                    // "portrait".
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> "landscape"

                    else -> "portrait"
                }
            )
        } ?: run {
            null
        }
    }

    /**
     * Reuses the HTTP engine's wrapper output so the page sees the same fields as a network
     * request. The result is copied into a mutable map to add park_svr, the host list as JSON
     * array text.
     */
    private fun getCommonInfo(): Map<String, Any>? {
        _activityRef.get()?.let {
            val currentUrl = it.getCurrentUrl()
            if (!currentUrl.isNullOrBlank() && checkUrlValid(currentUrl)) {
                val hashMap =
                    HashMap(HttpsEngine.getInstance().requestParamsWrapper.wrapRequestParams(null))
                hashMap["park_svr"] = JSONArray(SDKConfig.configParams.sdkHostList).toString()
                return hashMap
            }
        }
        return null
    }

    /**
     * Each whitelist entry is split on dots and rebuilt as a pattern that ends with each escaped
     * part. For example, "example.com" becomes .*\.example\.com, which matches the host
     * "a.example.com". Only the host of the URL is tested, never its path or scheme.
     */
    internal fun checkUrlValid(url: String): Boolean {
        return try {
            val webUrlList = SDKConfig.configParams.webUrlList
            // 未配置白名单时不做限制
            if (webUrlList.isNullOrEmpty()) {
                return true
            }
            for (s in webUrlList) {
                LLog.d(TAG, "checkUrlValid: $s")
                val regexString =
                    Pattern.compile(".*" + s.split("\\.".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .joinToString(separator = "") { "\\." + it })
                // A malformed URL makes the URL constructor throw; the catch below logs it and
                // returns false.
                val matcher = regexString.matcher(URL(url).host)
                if (matcher.matches()) {
                    return true
                }
            }
            // No whitelist entry matched the host, so the URL is rejected.
            false
        } catch (e: Exception) {
            LLog.e(TAG, "checkUrlValid error!", e)
            false
        }
    }
}
