/*
 * Activates an account and then logs into it. activateAccountRequest shows a loading dialog and
 * calls activeAccount, and on success it hands the returned login params to autoLogin, which calls
 * loginOrRegister. When login succeeds, the stored auto-login record is re-tagged with the
 * activation login type and a switch-account broadcast is sent. Each failure sends a login-fail
 * broadcast, using the quick-login type for the activation step and the auto-login type for the
 * login step. The SDK UI is closed only when the flow began from auto login.
 */
package com.galnotra.sdk.special.uiless.activate_account

import android.app.Activity
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.account.AccountServiceFactory
import com.galnotra.sdk.account.base.helper.AccountHelper
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.error.ActivateAccountError
import com.galnotra.sdk.common.util.CommonWidgetUtils
import com.galnotra.sdk.common.util.runOnUiThread
import com.galnotra.sdk.common.widget.LoadingDialog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast

object ActivateAccountManager {

    /**
     * @param [isFromAuto] Mark whether is auto login or not.
     */
    fun activateAccountRequest(activity: Activity, isFromAuto: Boolean) {


        // Assigned inside the UI-thread block and read in the completion callback, which dismisses
        // the dialog before it handles the result.
        var loadingDialog: LoadingDialog? = null
        runOnUiThread {
            LoadingDialog(activity, true).apply {
                loadingDialog = this
            }.show()
        }
        AccountServiceFactory.getInstance().activeAccount {
            //关闭加载框
            loadingDialog?.dismiss()

            if (it is CallResult.Success) {
                val data = it.data
                autoLogin(activity, data.loginParams, isFromAuto)
            } else if (it is CallResult.Error) {
                CommonWidgetUtils.handleCommonError(activity,it.errCode,ActivateAccountError)
                CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, it.errCode)
                if (isFromAuto) {
                    LilithSDK.getInstance().closeSDKUI()
                }
            }

        }

    }

    private fun autoLogin(activity: Activity, params: IAccountParams, isFromAuto: Boolean) {

        AccountServiceFactory.getInstance().loginOrRegister(activity, params) {

            if (it is CallResult.Success) {
                val loginUser = it.data
                val autoLoginUser = AutoLoginUtil.getAutoLoginUser(loginUser.appUid)
                // If no auto-login record exists for the appUid, nothing is stored, but the
                // success broadcast is still sent.
                if (autoLoginUser != null) {
                    // 要转换为激活账号的账号类型
                    autoLoginUser.loginType = AccountHelper.activeAccountLoginType
                    AutoLoginUtil.putAutoLoginUser(autoLoginUser)
                }
                CommSendBroadcast.getInstance().sendSwitchAccountSuccessBroadcast(activity)
            } else if (it is CallResult.Error) {
                CommSendBroadcast.getInstance()
                    .sendLoginAccountFailBroadcast(activity, LoginType.TYPE_AUTO_LOGIN, it.errCode)
                if (isFromAuto) {
                    LilithSDK.getInstance().closeSDKUI()
                }
            }
        }


    }


}
