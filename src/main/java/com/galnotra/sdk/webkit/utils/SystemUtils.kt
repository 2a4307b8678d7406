/*
 * Exposes a few Android system services as stateless static calls: a package lookup, a one-second
 * vibration, reading and writing plain-text clipboard data, and the build's device name. No call
 * depends on another. When a service is missing or an error occurs, most calls return false or an
 * empty string, or do nothing. @JvmStatic lets Java callers use them as plain static methods.
 */
package com.galnotra.sdk.webkit.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import kotlin.jvm.JvmStatic

object SystemUtils {

    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
        // Null arguments return false without any lookup.
        if (packageName == null || context == null) return false
        return try {
            // For a package that is not installed, getPackageInfo throws NameNotFoundException,
            // which the catch below turns into false.
            val packageInfo: PackageInfo? = context.packageManager?.getPackageInfo(packageName, 0)
            packageInfo != null
        } catch (e: Exception) {
            Log.d("SystemUtils", "$packageName isPackageInstalled: false ${e.message}")
            false
        }
    }

    @JvmStatic
    fun vibrate(context: Context){
        // API 31 and up uses the default vibrator from VibratorManager, API 26–30 uses a
        // VibrationEffect on Vibrator, and older versions use a plain duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
            // Vibrates for 1000 ms at amplitude 100, on a scale of 1–255.
            vibratorManager?.defaultVibrator?.vibrate(VibrationEffect.createOneShot(1000, 100))
        } else {
            @Suppress("DEPRECATION") val vibrator =
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createOneShot(1000, 100))
            } else {
                // Before API 26 there is no amplitude, so only the 1000 ms duration carries over.
                @Suppress("DEPRECATION") vibrator?.vibrate(1000)
            }
        }
    }

    @JvmStatic
    fun getClipboardData(context: Context): String{
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            if (clipboard?.hasPrimaryClip() == true) {
                // Only the first item of the primary clip is read; an item with no text gives "".
                val item = clipboard.primaryClip?.getItemAt(0)
                return item?.text?.toString() ?: ""
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Reached when there is no clip, no clipboard service, or an exception.
        return ""
    }

    @JvmStatic
    fun setClipboardData(context: Context, text: String?) {
        try {
            val clipboard: ClipboardManager? = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // This replaces the whole primary clip, and nothing happens if the clipboard service
            // is missing.
            val clip = ClipData.newPlainText("text", text)
            clipboard?.setPrimaryClip(clip)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // 获取用户设备名称
    @JvmStatic
    fun getUserDeviceName(): String {
        return try {
            // Build.DEVICE is the build's device design name, not a name the user sets.
            Build.DEVICE
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
