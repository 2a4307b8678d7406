package com.galnotra.sdk.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.Locale

/**
 * Facts of the device the game runs on.
 */
object DeviceUtils {

    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context?): String =
        context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }.orEmpty()

    /**
     * Without Google Play services there is no advertising id.
     */
    @JvmStatic
    fun getGoogleAdId(context: Context?): String = ""

    @Volatile
    private var cachedGoogleAdId: String? = null

    /**
     * The advertising id as first read, kept for later asks so they don't read it again.
     */
    @JvmStatic
    fun getGoogleAdIdFromCache(context: Context?): String =
        cachedGoogleAdId ?: getGoogleAdId(context).also { cachedGoogleAdId = it }

    @JvmStatic
    fun getDeviceModel(): String = Build.MODEL.orEmpty()

    /**
     * The name the user gave the device, or its maker and model.
     */
    @JvmStatic
    fun getUserDeviceName(): String {
        val context = com.galnotra.sdk.base.config.SDKConfig.context
        val name = context?.let { Settings.Global.getString(it.contentResolver, Settings.Global.DEVICE_NAME) }
        return if (name.isNullOrBlank()) "${Build.MANUFACTURER} ${Build.MODEL}" else name
    }

    @JvmStatic
    fun getOSVersion(): String = Build.VERSION.RELEASE.orEmpty()

    @JvmStatic
    fun retrieveDeviceAbi(): String = Build.SUPPORTED_ABIS.firstOrNull().orEmpty()

    /**
     * The language tag the SDK's server and pages use, e.g. "zh-CN" or "en".
     */
    @JvmStatic
    fun getLilithLanguageCode(locale: Locale): String =
        if (locale.country.isEmpty()) locale.language else "${locale.language}-${locale.country}"

    @JvmStatic
    fun isEmulatorByDeviceCheck(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu"

    /**
     * Since Android 10 an app gets no IMEI or other hardware device id; this is the id the system
     * still gives an app, and "" without one.
     */
    @JvmStatic
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getDeviceId(context: Context?): String = try {
        val manager = context?.getSystemService(Context.TELEPHONY_SERVICE) as? android.telephony.TelephonyManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) "" else manager?.deviceId.orEmpty()
    } catch (e: SecurityException) {
        ""
    }

    /**
     * Since Android 6 apps see the fixed address 02:00:00:00:00:00; the interface's own address
     * where the system still gives it.
     */
    @JvmStatic
    fun getMacAddress(context: Context?): String = try {
        java.net.NetworkInterface.getNetworkInterfaces()?.toList()
            ?.firstOrNull { it.name.equals("wlan0", true) }?.hardwareAddress
            ?.joinToString(":") { String.format("%02X", it) }.orEmpty()
    } catch (e: Exception) {
        ""
    }

    /**
     * The device's Widevine id in hex, or "" where the device has no Widevine.
     */
    @JvmStatic
    fun getDRMId(): String = try {
        android.media.MediaDrm(java.util.UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)).use { drm ->
            drm.getPropertyByteArray(android.media.MediaDrm.PROPERTY_DEVICE_UNIQUE_ID).joinToString("") { String.format("%02x", it) }
        }
    } catch (e: Exception) {
        ""
    }

    /**
     * The SIM's subscriber id, which only privileged apps get since Android 10; "" otherwise.
     */
    @JvmStatic
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getIMSI(context: Context?): String = try {
        (context?.getSystemService(Context.TELEPHONY_SERVICE) as? android.telephony.TelephonyManager)?.subscriberId.orEmpty()
    } catch (e: SecurityException) {
        ""
    }

    @JvmStatic
    fun isHarmonyOS(): Boolean = try {
        val clazz = Class.forName("com.huawei.system.BuildEx")
        "harmony".equals(clazz.getMethod("getOsBrand").invoke(clazz)?.toString(), true)
    } catch (e: Throwable) {
        false
    }

    /**
     * The package name the game's server knows the build by: the app's setting
     * `lilith_sdk_cbt_package_name` where a test build sets one, else the app's own package.
     */
    @JvmStatic
    fun getCbtPackageName(): String {
        val context = com.galnotra.sdk.base.config.SDKConfig.context ?: return ""
        return com.galnotra.sdk.base.config.AndroidResConfig.getConfigValue(context, "lilith_sdk_cbt_package_name", "")
            .ifEmpty { context.packageName }
    }
}
