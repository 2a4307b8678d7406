/*
 * Builds the common parameter map attached to requests on the Douyin cloud platform. The caller's
 * own entries are copied first, then device, app, config, session and user fields are added on
 * top. commonParams returns that map with no caller input, and wrapRequestParams turns every value
 * into text. An exception while filling stops all later keys from being added, but the partly
 * filled map is still returned.
 */
package com.galnotra.sdk.base.handler

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.douyin.DouYinManager
import com.galnotra.sdk.base.network.RequestParamsWrapper
import com.galnotra.sdk.common.constant.LocalConstants
import com.galnotra.sdk.common.util.AppUtils
import com.galnotra.sdk.common.util.DeviceUtils
import com.galnotra.sdk.common.util.ParamsUtils
import com.galnotra.sdk.report.LLHReport
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

/**
 * 抖音参数包装类
 */
class DouYinRequestParamsWrapper(context: Context) : RequestParamsWrapper {

    /**
     * This is a getter, so the whole map, including the device and user lookups, is rebuilt each
     * time the property is read.
     */
    override val commonParams: Map<String, Any?>
        get() = wrapJsonRequestParams(null)

    override fun wrapRequestParams(params: Map<String, String>?): Map<String, String> {
        val commonParams = wrapJsonRequestParams(params)
        val result = HashMap<String, String>()
        // Values of other types become text here: app_id and game_id are Longs, is_simulator comes
        // from isEmulatorByDeviceCheck, and local_device_info is already JSON text.
        for ((key, value1) in commonParams) {
            result[key] = value1.toString()
        }
        return result
    }

    /**
     * Caller keys are copied first, so any fixed key written afterwards replaces the caller's
     * value. The exceptions are lang, app_uid, app_token and is_simulator, which keep a
     * caller-supplied value.
     */
    private fun wrapJsonRequestParams(map: Map<String, String>?): Map<String, Any> {
        val originMap: HashMap<String, Any> = if (map == null) {
            HashMap()
        } else {
            HashMap(map)
        }
        try {
            val local_device_info = JSONObject()
            // optString supplies the fallback whenever cloudDeviceInfo lacks a key. idfa and
            // android_id then become empty strings, and os_type becomes "android".
            local_device_info.put("idfa", LLHReport.cloudDeviceInfo.optString("idfa", ""))
            local_device_info.put(
                "android_id",
                LLHReport.cloudDeviceInfo.optString("android_id", "")
            )
            // Locale.ROOT makes the lowercasing independent of the device language, so "Android"
            // always becomes "android".
            local_device_info.put(
                "os_type",
                LLHReport.cloudDeviceInfo.optString("os_type", "android")
                    .lowercase(Locale.ROOT)
            )


            // Stored as a JSON string rather than a nested object, so after wrapRequestParams it
            // is sent as one text field.
            originMap["local_device_info"] = local_device_info.toString()
            originMap["cloud_platform"] = "douyin"
            //如果在cloud侧上报过，则本侧不再上报
            originMap["device_brand"] =
                if (DouYinManager.getCloudDeviceInfo() != null) "" else DeviceUtils.replaceChar(
                    Build.BRAND
                )
            // Each device field is blanked separately by repeating the same cloud-info check. When
            // cloud info exists, brand, model and OS version are all sent as "".
            originMap["device_model"] =
                if (DouYinManager.getCloudDeviceInfo() != null) "" else DeviceUtils.getDeviceModel()
            originMap["os_version"] =
                if (DouYinManager.getCloudDeviceInfo() != null) "" else DeviceUtils.getOSVersion()
            originMap["os_type"] = "android"
            originMap["env_id"] = SDKConfig.envId
            originMap["app_version"] = AppUtils.getVersionName(SDKConfig.context) ?: ""
            originMap["sdk_version"] = AppUtils.getSDKVersionName(SDKConfig.context) ?: ""
            originMap["lilith_language"] =
                DeviceUtils.getLilithLanguageCode(SDKConfig.locale)
            // 应用ID
            originMap["app_id"] =
                ParamsUtils.safeParseLong(SDKConfig.configParams.appId, 0)
            // 游戏ID
            originMap["game_id"] =
                ParamsUtils.safeParseLong(SDKConfig.configParams.gameId, 0)
            // 渠道号ID
            originMap["channel_id"] = SDKConfig.configParams.channelId
            // 渠道包簇号
            originMap["pack_name"] = SDKConfig.configParams.packName
            originMap["sdk_session_id"] = LilithSDK.getInstance().logSessionId
            originMap["android_id"] = DeviceUtils.getAndroidId(SDKConfig.context)
            originMap["device_abi"] = DeviceUtils.retrieveDeviceAbi() ?: ""

            originMap["real_package_name"] = SDKConfig.context?.packageName ?: ""

            // 语言如果上层有传递进来就不要使用默认的了
            if (map == null || !map.containsKey("lang")) {
                originMap["lang"] = LocalConstants.parseLocal(SDKConfig.locale)
            }
            //注入uid 和 token
            val user = UserManager.getInstance().currentUser
            if (user != null) {
                // TextUtils.isEmpty treats null and "" the same. A caller who passes an empty
                // app_uid therefore gets the logged-in user's appUid instead.
                if (TextUtils.isEmpty(if (map == null) null else map["app_uid"])) {
                    originMap["app_uid"] = user.appUid
                }
                if (TextUtils.isEmpty(if (map == null) null else map["app_token"])) {
                    originMap["app_token"] = user.appToken
                }
            }

            // Only a caller-supplied is_simulator can already be present here, so the emulator
            // check runs only when the caller did not give one.
            if (!originMap.containsKey("is_simulator")) {
                originMap["is_simulator"] = DeviceUtils.isEmulatorByDeviceCheck()
            }
        } catch (e: Exception) {
            // Keys after the failing step stay unset, and the map is returned without them.
            e.printStackTrace()
        }
        return originMap
    }

}
