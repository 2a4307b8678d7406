/*
 * Runs the scan-to-login flow, and only when the common switch TYPE_SHOW_SCAN is on. With more
 * than one saved auto-login user, scanLogin shows a chooser whose confirm button fetches binding
 * info for the picked user through AccountInfoManager and CheckUserDetailCallback. With one user
 * or none, a guest is sent to a bind prompt unless the pup_auth config flag is true. Otherwise the
 * last auto-login user goes straight to checkScanPermission, which opens LilithScanActivity. The
 * chooser is kept in accountDialog so that opening the bind screen can close it through
 * dismissScanAccountList.
 */
package com.galnotra.sdk.base.scanlogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.R
import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.account.AccountInfoManager
import com.galnotra.sdk.base.account.AccountSearchType
import com.galnotra.sdk.base.activity.LilithScanActivity
import com.galnotra.sdk.base.autologin.AutoLoginUI
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.autologin.ParkSelectedAutoLoginDialog
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.strategy.DependencyManager
import com.galnotra.sdk.common.constant.CommonSwitchType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.widget.ParkDialog
import kotlin.jvm.JvmStatic

object ScanLoginManager {
    private const val TAG = "ScanLoginUtils"
    /**
     * Set only while the multi-account chooser exists; dismissScanAccountList nulls it so a later
     * call does not dismiss a stale dialog.
     */
    private var accountDialog: ParkSelectedAutoLoginDialog? = null

    @JvmStatic
    fun scanLoginValid(): Boolean {
        return DependencyManager.getInstance().commonSwitchValid(CommonSwitchType.TYPE_SHOW_SCAN)
    }

    fun scanLogin(activity: Activity) {
        if (!scanLoginValid()) {
            LLog.re(TAG, "login_scan is inValid")
            return
        }

        //多本账号
        if (AutoLoginUtil.getReversedAutoLoginUsers().size > 1) {
            accountDialog = ParkSelectedAutoLoginDialog(activity, AutoLoginUtil.getReversedAutoLoginUsers())
                    .setTitle(SDKConfig.context?.getString(R.string.lilith_sdk_select_account))
                    .setCancelable(false)
                    .setClosable(true)
                    .setSingleConfirmBtn(SDKConfig.context?.getString(R.string.lilith_sdk_new_login)) {
                        // A picked user is not scanned with directly; its binding info is looked
                        // up first and the callback decides what follows.
                        checkUserDetail(activity, it)
                    }
                    .show()
        } else {
            // The guest check runs only on the single-account path, and the flag defaults to
            // false, so a guest gets the bind prompt unless "lilith_sdk_switcher_pup_auth" is
            // explicitly true.
            if (checkUserIsGuest() && !SDKRuntime.getInstance().readableConfigInfo.getBoolean("lilith_sdk_switcher_pup_auth", false)) {
                showBindDialog(activity)
            } else {
                checkScanPermission(activity, AutoLoginUtil.getLastAutoLoginUser())
            }
        }
    }

    private fun checkUserDetail(activity: Activity, user: AutoLoginUser) {
        var checkUserDetailCallback = CheckUserDetailCallback(activity, user)
        AccountInfoManager.getAccountInfo(user, AccountSearchType.SEARCH_BINDING_INFO, checkUserDetailCallback)
    }

    /**
     * With no current user hasBind stays false, so the result is true and that case is treated as
     * a guest.
     */
    private fun checkUserIsGuest(): Boolean {
        val currentUser: User? = LilithSDK.getInstance().queryCurrentUser()
        var hasBind = false
        if (currentUser != null) {
            // Which set of bindings counts depends on the region: foreign builds check abroad
            // bindings, the rest check domestic ones.
            if (SDKConfig.isForeign) {
                hasBind = currentUser.userInfo.aboradHasBindAnyOne()
            } else {
                hasBind = currentUser.userInfo.domesticHasBindAnyOne()
            }
        } else {
            LLog.re(TAG, "scan login checkUserIsGuest: user is null")
            hasBind = false
        }
        return !hasBind
    }


    internal fun checkScanPermission(activity: Activity, autoLoginUser: AutoLoginUser?) {
        // A null user only logs a warning, so nothing is launched and the caller gets no signal.
        if (autoLoginUser != null) {
            val finalName =
                    AutoLoginUI.getFinalName(activity, autoLoginUser.getName(), autoLoginUser.getLoginType())
            LLog.d(
                    TAG,
                    "checkScanPermission, nickName = $finalName, type = ${autoLoginUser.getLoginType().loginType}"
            )

            // The app uid and token go to the scan screen as intent extras, beside the display
            // name and login type.
            val intent = Intent(activity as Context, LilithScanActivity::class.java)
            intent.putExtra("nick_name", finalName)
            intent.putExtra("login_type", autoLoginUser.getLoginType().loginType)
            intent.putExtra("app_uid", autoLoginUser.getAppUid())
            intent.putExtra("app_token", autoLoginUser.getAppToken())
            activity.startActivity(intent)
        } else {
            LLog.w(TAG, "user null")
        }
    }

    internal fun showBindDialog(activity: Activity) {
        ParkDialog(activity as Context)
                .setMessage(R.string.lilith_park_sdk_scan_login_camera_guest).setCancelable(false)
                .setTitle(R.string.lilith_park_sdk_uiless_common_dialog_title)
                .setPositiveBtn(R.string.lilith_park_sdk_scan_login_camera_guest_confirm) {
                    it?.dismiss()
                    try {
                        // The bind screen is resolved by class name at run time, and the foreign
                        // build picks a different class from the domestic one.
                        val activityClass = Class.forName(
                                if (SDKConfig.isForeign) "com.galnotra.sdk.special.uiless.UILessBindActivity"
                                else "com.galnotra.sdk.special.uiless.domestic.UILessDomesticUserInfoActivity"
                        )
                        activity.startActivity(Intent(activity as Context, activityClass))
                        //跳转绑定Activity之后dismiss弹框
                        dismissScanAccountList()
                    } catch (e: Exception) {
                        // If the class is missing, the prompt is already dismissed but the chooser
                        // stays open, because dismissScanAccountList is skipped.
                        e.printStackTrace()
                    }


                }.setNegativeBtn(R.string.lilith_sdk_hint_cancel) {
                    it?.dismiss()
                }.show()
    }

    internal fun compareCurrentUser(autoLoginUser: AutoLoginUser?): Boolean {
        val lastUser = AutoLoginUtil.getLastAutoLoginUser()
        // Matching is by appUid alone; for example a user with the same appUid but a different
        // token still counts as the current user, and null on either side gives false.
        return autoLoginUser != null && lastUser != null && lastUser.appUid == autoLoginUser.appUid
    }


    fun dismissScanAccountList() {
        accountDialog?.dismiss()
        accountDialog = null
    }

}
