package com.galnotra.sdk.common.util

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import com.galnotra.sdk.base.config.AndroidResConfig
import java.util.UUID

/**
 * The app's and the SDK's own facts, read from the package and the SDK's settings.
 */
object AppUtils {
    private const val SP_NAME = "lilith_sdk_install"
    private const val KEY_INSTALL_ID = "install_id"

    private var installId: String? = null

    /**
     * The activity that launches the app, or null.
     */
    @JvmStatic
    fun getMainActivityInfo(context: Context): ActivityInfo? {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
        return try {
            launch.component?.let { context.packageManager.getActivityInfo(it, 0) }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    @JvmStatic
    fun getVersionName(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    @JvmStatic
    fun getSDKVersionName(context: Context): String =
        AndroidResConfig.getConfigValue(context, "lilith_sdk_version_name", "")

    /**
     * One id for this install, made at first use and kept.
     */
    @JvmStatic
    @Synchronized
    fun getInstallId(): String? {
        if (installId == null) {
            val sp = com.galnotra.sdk.base.config.SDKConfig.context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE) ?: return null
            installId = sp.getString(KEY_INSTALL_ID, null) ?: UUID.randomUUID().toString().also {
                sp.edit().putString(KEY_INSTALL_ID, it).apply()
            }
        }
        return installId
    }

    /**
     * The app's manifest meta-data.
     */
    @JvmStatic
    fun getMetaData(context: Context): Bundle? = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData

    /**
     * The manifest meta-data value under key, if it is a T.
     */
    @JvmStatic
    fun <T> getMetaValue(context: Context?, key: String, clazz: Class<T>, defaultValue: T?): T? {
        context ?: return defaultValue
        val value = getMetaData(context)?.get(key)
        return if (clazz.isInstance(value)) clazz.cast(value) else defaultValue
    }

    /**
     * A switch is on for any value but 0.
     */
    @JvmStatic
    fun putBoolValueToConfig(bundle: Bundle, key: String, value: Int) {
        bundle.putBoolean(key, value != 0)
    }

    @JvmStatic
    fun putIntValueToConfig(bundle: Bundle, key: String, value: Int) {
        bundle.putInt(key, value)
    }

    @JvmStatic
    fun putStringValueToConfig(bundle: Bundle, key: String, value: String?) {
        bundle.putString(key, value)
    }

    /**
     * In a debug build, logs the app and SDK versions that the config was served for.
     */
    @JvmStatic
    fun showDebugInfo(context: Context) {
        if (isDebuggable(context)) {
            LLog.d("AppUtils", "app ${context.packageName} ${getVersionName(context)}, sdk ${getSDKVersionName(context)}")
        }
    }

    @JvmStatic
    fun isDebuggable(context: Context): Boolean =
        context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0

    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String?): Boolean =
        AppBaseUtils.isPackageInstalled(context, packageName)

    @JvmStatic
    fun getAppLocale(context: Context?): java.util.Locale =
        context?.resources?.configuration?.locales?.get(0) ?: java.util.Locale.getDefault()

    @JvmStatic
    fun getSocInfo(): String = com.galnotra.sdk.logalihelper.SocInfoProvider.instance.socModel.orEmpty()

    /**
     * The GPU's name, as GL reports its renderer; "" where GL can't be started.
     */
    @JvmStatic
    fun getGPUInfo(): String =
        com.galnotra.sdk.base.GPUProbe(com.galnotra.sdk.base.config.SDKConfig.context).apply { initialize() }.model().orEmpty()

    @JvmStatic
    fun getVersionCode(context: Context): Long =
        androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))

    @JvmStatic
    fun getSDKVersionCode(context: Context): Int =
        AndroidResConfig.getConfigValue(context, "lilith_sdk_version_code", "0").toIntOrNull() ?: 0

    /**
     * The app's label as the launcher shows it.
     */
    @JvmStatic
    fun getAppName(context: Context): String? =
        context.packageManager.getApplicationLabel(context.applicationInfo).toString()

    /**
     * The channel the SDK's config names for this build.
     */
    @JvmStatic
    fun getChannelID(context: Context): String? = com.galnotra.sdk.base.config.SDKConfig.configParams.channelId

    /**
     * The game id the SDK's config names for this build.
     */
    @JvmStatic
    fun getGameID(context: Context): String? = com.galnotra.sdk.base.config.SDKConfig.configParams.gameId

    @JvmStatic
    fun getRunningProcessName(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
        return manager?.runningAppProcesses?.firstOrNull { it.pid == android.os.Process.myPid() }?.processName
    }
}
