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

    @JvmStatic
    fun getDeviceModel(): String = Build.MODEL.orEmpty()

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
}
