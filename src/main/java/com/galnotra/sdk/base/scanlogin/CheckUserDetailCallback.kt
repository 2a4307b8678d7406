package com.galnotra.sdk.base.scanlogin

import android.app.Activity
import com.galnotra.sdk.R
import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.model.UserInfo
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.common.error.CommonErrorHelper
import com.galnotra.sdk.core.async.SimpleResultCallback

/**
 * The binding info of the account picked for scan login: a bound account goes on to the scan
 * screen; a guest is asked to bind first when it is the current account, else told it can't.
 */
class CheckUserDetailCallback(private val activity: Activity, private val user: AutoLoginUser) :
    SimpleResultCallback<UserInfo, Unit>() {

    override fun onSuccess(data: UserInfo) {
        val hasBind = if (SDKConfig.isForeign) data.aboradHasBindAnyOne() else data.domesticHasBindAnyOne()
        when {
            hasBind || SDKRuntime.getInstance().readableConfigInfo.getBoolean("lilith_sdk_switcher_pup_auth", false) -> {
                ScanLoginManager.dismissScanAccountList()
                ScanLoginManager.checkScanPermission(activity, user)
            }
            ScanLoginManager.compareCurrentUser(user) -> ScanLoginManager.showBindDialog(activity)
            else -> Toasts.show(activity, R.string.lilith_park_sdk_scan_login_camera_guest)
        }
    }

    override fun onError(errCode: Int, errMsg: String, extra: Unit) {
        Toasts.show(activity, CommonErrorHelper.getErrorTips(activity, errCode, errMsg))
    }
}
