/*
 * Static helpers that read the app's label, check whether a package is installed and register
 * broadcast receivers. With a null context, each returns null or false, or does nothing.
 */
package com.galnotra.sdk.common.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build

object AppBaseUtils {

    @JvmStatic
    fun getAppName(context: Context?): String? {
        var appName: String? = null
        try {
            // Looks up the caller's own package. A missing package throws, the stack trace is
            // printed and the result stays null.
            val packageInfo = context?.packageManager?.getApplicationInfo(
                context.packageName,
                0
            )
            if (packageInfo != null) {
                appName = context?.packageManager?.getApplicationLabel(packageInfo).toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appName
    }


    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
        if (packageName == null) return false
        return try {
            // An uninstalled package makes this call throw, and the catch turns that into false.
            val packageInfo = context?.packageManager?.getPackageInfo(packageName, 0)
            packageInfo != null
        } catch (e: java.lang.Exception) {
            LLog.d("AppUtils", "$packageName isPackageInstalled: false ${e.message}")
            false
        }
    }


    /**
     * 注册广播
     */
    @JvmStatic
    fun registerBroadcastReceiver(context: Context?, receiver: BroadcastReceiver, filter: IntentFilter) {
        // From API 26 the overload with flags is used to mark the receiver not exported; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 26) context?.registerReceiver(
            receiver,
            filter,
            Context.RECEIVER_NOT_EXPORTED
        )
        else context?.registerReceiver(receiver, filter)
    }
}
