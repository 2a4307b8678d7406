/*
 * Checks and requests media access permissions through EasyPermissions on behalf of one caller at
 * a time. checkPermission stores a single callback, so a later check replaces an earlier one. The
 * activity must forward system results to onRequestPermissionsResult. EasyPermissions then reports
 * to the activity, which must pass them on to onPermissionsGranted or onPermissionsDenied to reach
 * the stored callback.
 */
package com.galnotra.sdk.base.js.media

import android.app.Activity
import android.os.Build
import com.galnotra.sdk.R
import com.galnotra.sdk.common.util.LLog
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

object MediaPermissionHelper {

    const val REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 2001
    const val REQUEST_PERMISSION_READ_EXTERNAL_STORAGE_INPUT = 2006
    private const val TAG = "PermissionCheck"
    private var callback: PermissionCallback? = null

    var height = 0

    @JvmStatic
    fun getMediaPermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO"
            )
        } else {
            arrayOf(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
            )
        }
    }

    fun checkPermission(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>?,
        callback: PermissionCallback
    ) {
        LLog.d(TAG, "checkPermission")
        // The callback is stored even when the early return below follows, and that path never
        // invokes it.
        this.callback = callback
        if (permissions == null || permissions.isEmpty()) {
            return
        }
        // Only true when every listed permission is already held, in which case no dialog is
        // shown.
        val hasPermission = EasyPermissions.hasPermissions(activity, *permissions)
        if (hasPermission) {
            callback.onRequestPermissionsResult(requestCode, true)
        } else {
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(activity, requestCode, *permissions)
                    .setRationale("为了使用图片发送、上传、保存功能，游戏需要如下权限：\n存储空间")
                    .setPositiveButtonText("确认")
                    .setNegativeButtonText("取消")
                    .setTheme(R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
                    .build(),
            )
        }
    }

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // EasyPermissions dispatches to receivers implementing its PermissionCallbacks, and the
        // only receiver here is the activity.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            activity,
        )
    }

    fun onPermissionsGranted(
        activity: Activity,
        requestCode: Int,
        perms: List<String>
    ) {
        // EasyPermissions reports granted and denied subsets separately, so a partial grant can
        // reach the callback as true and then as false.
        callback?.onRequestPermissionsResult(requestCode, true)
    }

    fun onPermissionsDenied(activity: Activity, requestCode: Int, perms: List<String>) {
        callback?.onRequestPermissionsResult(requestCode, false)
        // A permanently denied permission cannot be requested again, so the settings dialog is the
        // only remaining path.
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
            AppSettingsDialog.Builder(activity)
                .setRationale("为了使用图片发送、上传、保存功能，游戏需要如下权限：\n存储空间")
                .setTitle("提示")
                .setNegativeButton("取消")
                .setPositiveButton("设置")
                .setThemeResId(R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
                .build()
                .show()
        }
    }

    interface PermissionCallback {
        fun onRequestPermissionsResult(requestCode: Int, granted: Boolean)
    }
}
