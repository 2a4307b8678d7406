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
    @JvmStatic
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getSerialNumber(context: Context?): String = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) "" else Build.getSerial().orEmpty()
    } catch (e: SecurityException) {
        ""
    }

    /**
     * The name of the network operator the SIM is on, "" without one.
     */
    @JvmStatic
    fun getDeviceCarrier(context: Context?): String =
        (context?.getSystemService(Context.TELEPHONY_SERVICE) as? android.telephony.TelephonyManager)?.networkOperatorName.orEmpty()

    /**
     * "WIFI", "MOBILE", "ETHERNET" or "NONE" for the active network.
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getNetworkType(context: Context?): String? = try {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
        val caps = manager?.getNetworkCapabilities(manager.activeNetwork)
        when {
            manager == null -> null
            caps == null -> "NONE"
            caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "UNKNOWN"
        }
    } catch (e: SecurityException) {
        null
    }

    /**
     * "pad" on a large screen, else "phone".
     */
    @JvmStatic
    fun getDeviceType(context: Context?): String {
        context ?: return ""
        val layout = context.resources.configuration.screenLayout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK
        return if (layout >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE) "pad" else "phone"
    }

    @JvmStatic
    fun getDeviceBrand(): String = Build.BRAND.orEmpty()

    @JvmStatic
    fun getTimezoneName(): String = java.util.TimeZone.getDefault().id

    /**
     * The SoC model where the system names it, else the board.
     */
    @JvmStatic
    fun getCPUModel(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.SOC_MODEL != Build.UNKNOWN) Build.SOC_MODEL else Build.BOARD.orEmpty()

    /**
     * The "Hardware" line of /proc/cpuinfo, else the system's hardware name.
     */
    @JvmStatic
    fun getCPUHardWareName(): String = try {
        java.io.File("/proc/cpuinfo").readLines().firstOrNull { it.startsWith("Hardware") }
            ?.substringAfter(":")?.trim() ?: Build.HARDWARE.orEmpty()
    } catch (e: java.io.IOException) {
        Build.HARDWARE.orEmpty()
    }

    /**
     * The total internal storage in bytes.
     */
    @JvmStatic
    fun getTotalMemorySize(): Long = android.os.StatFs(android.os.Environment.getDataDirectory().path).totalBytes

    @JvmStatic
    fun isEmulator(): Boolean = isEmulatorByDeviceCheck()

    @JvmStatic
    fun getDeviceAbi(): String = retrieveDeviceAbi()

    private fun memoryInfo(context: Context?): android.app.ActivityManager.MemoryInfo? {
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager ?: return null
        return android.app.ActivityManager.MemoryInfo().also { manager.getMemoryInfo(it) }
    }

    /**
     * The device's RAM in bytes.
     */
    @JvmStatic
    fun getTotalRAM(context: Context?): String? = memoryInfo(context)?.totalMem?.toString()

    /**
     * The RAM free now in bytes.
     */
    @JvmStatic
    fun getAvailableRAM(context: Context?): String? = memoryInfo(context)?.availMem?.toString()

    /**
     * The locale the app's resources use.
     */
    @JvmStatic
    fun getLocal(context: Context?): Locale? = context?.resources?.configuration?.locales?.get(0)
}
