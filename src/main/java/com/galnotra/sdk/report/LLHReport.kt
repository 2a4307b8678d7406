/*
 * Assembles device and account parameters for the reporting pipelines, substituting Douyin
 * cloud-game device data whenever DouYinManager reports a valid cloud game. getCloudDeviceInfo is
 * the single source of that data; the SLS, DAP and game-server builders call it again for each
 * field they read instead of holding one result. Client logs are validated and then handed to
 * ReporterCenter on a short-task executor. validAds is public mutable state exposed unchanged
 * through embeddedAdsSDK.
 */
package com.galnotra.sdk.report

import android.content.Context
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.base.config.AndroidResConfig
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.douyin.DouYinManager
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.base.report.ReporterCenter
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.common.util.DeviceUtils
import com.galnotra.sdk.common.util.LLog
import org.json.JSONObject

object LLHReport {
    private const val TAG = "LLHReport"
    /**
     * Resolved through ServiceManager on every access rather than stored in a field.
     */
    private val accountService: AccountService? get() = ServiceManager.getInstance().get(AccountService::class.java, null)

    /**
     * embeddedAdsSDK returns this same list instance, so anything a caller adds to it changes this
     * field.
     */
    var validAds = mutableListOf<Int>()

    /**
     * Douyin cloud id in the form "appId_appUid", empty when no user is logged in.
     */
    private fun getDyCloudid(): String {
        return if (accountService?.currentUser == null) "" else "${SDKConfig.configParams.appId}_${accountService?.currentUser?.appUid}"
    }

    fun getCloudDeviceInfo(): JSONObject {
        // Outside a cloud game this returns an empty object, so every optString lookup in the
        // builders below yields an empty string.
        if (!DouYinManager.douYinCloudGameIsValid()) return JSONObject()
        var deviceInfo: JSONObject = JSONObject()
        // With no cloud info available, a placeholder is built with blank ids and only dycloudid
        // filled, for example
        // {"os_type":"android","android_id":"","idfa":"","ip":"","dycloudid":"appId_appUid"}.
        if (DouYinManager.cloudDeviceInfo == null) {
            deviceInfo = deviceInfo.put("os_type", "android")
                .put("android_id", "")
                .put("idfa", "")
                .put("ip", "")
                .put("dycloudid", getDyCloudid())
        } else {
            try {
                // JSONObject.put returns the same object, so this writes dycloudid into
                // DouYinManager.cloudDeviceInfo itself; if it throws, deviceInfo stays the empty
                // object created above.
                deviceInfo = DouYinManager.cloudDeviceInfo!!.put("dycloudid", getDyCloudid())
            } catch (e: Exception) {
                LLog.re(TAG, "Get Device Info Exception", e)
            }
        }
        return deviceInfo
    }

    fun getDapCloudDeviceInfo(): JSONObject {
        val dapDeviceInfo = JSONObject()
        LLog.reportTraceLog(TAG,"dapCloudDeviceInfo = ${getCloudDeviceInfo()}" )
        // Keys are prefixed for DAP, so "os_type" becomes "douyin_os_type" while "dycloudid" keeps
        // its name.
        getCloudDeviceInfo().keys().forEach { key ->
            val value = getCloudDeviceInfo().get(key)
            when (key) {
                "dycloudid" -> dapDeviceInfo.put(key, value)
                else -> dapDeviceInfo.put("douyin_$key", value)
            }
        }
        return dapDeviceInfo
    }
    
    fun embeddedAdsSDK(): MutableList<Int> {
        return validAds
    }

    fun getSLSTagParam(context: Context): MutableMap<String, String> {
        LLog.d(TAG, "getSLSTagParam")
        // apply edits the map returned by ReporterCenter and returns that map; in a cloud game one
        // cloud idfa fills both idfa and real_idfa, and one os_type fills os_type, os and os_name.
        return ReporterCenter.getInstance().getSLSTagParam(context).apply {
            if (DouYinManager.douYinCloudGameIsValid()) {
                put("device_ext", JSONObject().put("dycloudid", getDyCloudid()).toString())
                put("idfa", getCloudDeviceInfo().optString("idfa"))
                put("real_idfa", getCloudDeviceInfo().optString("idfa"))
                put("imei", getCloudDeviceInfo().optString("imei"))
                put("os_type", getCloudDeviceInfo().optString("os_type"))
                put("os", getCloudDeviceInfo().optString("os_type"))
                put("os_name", getCloudDeviceInfo().optString("os_type"))
                put("ip", getCloudDeviceInfo().optString("ip"))
            }
        }
    }

    fun getSLSCommonParam(): MutableMap<String, String> {
        LLog.d(TAG, "getSLSCommonParam")
        return ReporterCenter.getInstance().slsCommonParam.apply {
            if (DouYinManager.douYinCloudGameIsValid()) {
                put("device_ext", JSONObject().put("dycloudid", getDyCloudid()).toString())
                put("android_id", getCloudDeviceInfo().optString("android_id"))
            }
        }
    }

    fun sendClientLog(type: String?, content: HashMap<String, String>?) {
        // Null or blank type and null or empty content are rejected before any work is queued.
        if (type.isNullOrBlank() || content.isNullOrEmpty()) {
            LLog.e(TAG, "sendClientLog, type or content is null")
            return
        }
        LLog.d(TAG, "sendClientLog, type = $type")
        // The send runs on the executor, so this method returns before the log is delivered.
        ThreadManager.getInstance().getShortTaskExecutor().execute {
            ReporterCenter.getInstance().sendClientLog(type, content)
        }
    }

    fun getGameServerReportParams(context: Context): Map<String, String> {
        LLog.d(TAG, "getGameServerReportParams")
        // LinkedHashMap keeps the keys in insertion order.
        val result: MutableMap<String, String> = LinkedHashMap()
        // A cloud game takes precedence over the Harmony check, and a missing os_type key falls
        // back to "android"; the chosen value is written to both os and os_type.
        val osType = if (DouYinManager.douYinCloudGameIsValid()) {
            getCloudDeviceInfo().optString("os_type", "android")
        } else if (DeviceUtils.isHarmonyOS()) {
            "harmony"
        } else {
            "android"
        }

        result["game_id"] = SDKConfig.configParams.gameId
        result["pkg"] = SDKConfig.configParams.packName
        result["channel"] = SDKConfig.configParams.channelId
        result["android_id"] = if (DouYinManager.douYinCloudGameIsValid()) {
            getCloudDeviceInfo().optString("android_id", "")
        } else {
            DeviceUtils.getAndroidId(context)
        }
        result["google_aid"] = DeviceUtils.getGoogleAdIdFromCache(context)
        result["os"] = osType
        result["os_version"] = DeviceUtils.getOSVersion()

        val packageManager = context.packageManager
        // A null package manager, package info or versionName gives an empty string.
        result["app_version"] = packageManager?.getPackageInfo(context.packageName, 0)?.versionName.orEmpty()
        result["device_model"] = DeviceUtils.getDeviceModel()
        result["language"] = DeviceUtils.getLilithLanguageCode(SDKConfig.locale)

        result["lilith_id"] = accountService?.currentUser?.userInfo?.lilithId.orEmpty()
        result["sdk_region"] = accountService?.currentUser?.userInfo?.sdkServerRegion.orEmpty()
        result["sdk_version"] = AndroidResConfig.getConfigValue(context, "lilith_sdk_version_name", String::class.java, "").orEmpty()

        result["os_type"] = osType
        result["open_id"] = accountService?.currentUser?.userInfo?.gmOpenId.orEmpty()

        // These cloud-only fields are absent from the map outside a cloud game rather than present
        // with empty values.
        if (DouYinManager.douYinCloudGameIsValid()) {
            result["device_ext"] = JSONObject().put("dycloudid", getDyCloudid()).toString()
            result["idfa"] = getCloudDeviceInfo().optString("idfa")
            result["caid"] = getCloudDeviceInfo().optString("caid")
        }

        return result
    }
}
