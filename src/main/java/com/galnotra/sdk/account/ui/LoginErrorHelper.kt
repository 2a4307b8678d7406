/*
 * Turns a failed login into the right on-screen reaction: nothing for a cancellation, closing
 * every activity for some codes, or a toast, a blocking alert, a switch-account dialog or an
 * account-activation dialog. handleLoginError is the entry point. It builds the message with
 * getLoginErrorTips, then tests shouldAbortLogin, shouldShowAlert, shouldShowShowSwitchAccount and
 * code 11030 in that order, so a code caught by an earlier test never reaches a later one. Only
 * the toast paths call the caller's callbacks before returning; the dialogs call them later from
 * buttons or network results. The activation flow can feed a new error from its automatic login
 * back into handleLoginError.
 */
package com.galnotra.sdk.account.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.galnotra.sdk.R
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.account.notification.AccountNotification
import com.galnotra.sdk.base.ActivityRecord
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.douyin.DouYinManager
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.psp.CustomServiceFactory
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.base.ui.showLoading
import com.galnotra.sdk.base.ui.text.concat
import com.galnotra.sdk.base.ui.text.makeLinkSpannable
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.error.CommonErrorHelper
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.toException
import com.galnotra.sdk.startCustomerServiceBySdk
import java.util.concurrent.CancellationException
import kotlin.properties.ReadOnlyProperty

object LoginErrorHelper {

    /**
     * Each read runs the lambda and asks ServiceManager again; the result is not cached in this
     * object.
     */
    private val accountService: AccountService by ReadOnlyProperty<Any?, AccountService> { _, _ ->
        ServiceManager.getInstance().require(AccountService::class.java, null)
    }

    /**
     * 处理登录错误
     */
    fun handleLoginError(
        activity: Activity,
        e: Throwable,
        params: IAccountParams,
        onLoginSuccess: (User) -> Unit,
        onLoginFail: (Throwable) -> Unit,
        onLoginCancel: (Throwable) -> Unit,
        onSwitchAccount: (Throwable) -> Unit
    ) {
        // A cancelled login calls none of the callbacks, so the caller gets neither a fail nor a
        // cancel signal.
        if (e is CancellationException) {
            return
        }
        // This path also calls no callback: it closes every activity known to ActivityRecord and
        // reports the failure only through AccountNotification, with no login type.
        if (e is GeneralException && shouldAbortLogin(e)) {
            ActivityRecord.getInstance().finishAll()
            AccountNotification.notifyLoginFail(
                AccountNotification.LoginScene.LOGIN,
                LoginType.TYPE_NONE,
                e.errCode
            )
            return
        }
        // The text is built before the type test; for a Throwable that is not a GeneralException
        // it is the empty string, so the toast below shows empty text.
        val tips = getLoginErrorTips(activity, e, params)
        if (e !is GeneralException) {
            Toasts.show(activity, tips)
            onLoginFail(e)
            return
        }

        when {
            // The order decides overlapping codes. For example, 11201 is in both the abort list
            // and the alert list: with SDKConfig.isShowCustomDialog true it is aborted above,
            // otherwise it gets this alert.
            shouldShowAlert(e) -> {
                showAlert(activity, tips) { onLoginFail(e) }
            }
            shouldShowShowSwitchAccount(e) -> {
                showSwitchAccount(
                    activity = activity,
                    message = tips,
                    e = e,
                    onSwitchAccount = { onSwitchAccount(e) },
                    onCancel = { onLoginCancel(e) }
                )
            }
            // For 11030 the activation dialog receives a failure handler that routes errors from
            // its automatic login back through this method with that login's params, so a second
            // 11030 opens a fresh activation dialog.
            e.errCode == 11030 -> {
                showActivateAccount(
                    activity = activity,
                    message = tips,
                    onLoginSuccess = onLoginSuccess,
                    onLoginFail = { error, params ->
                        handleLoginError(
                            activity = activity,
                            e = error,
                            params = params,
                            onLoginSuccess = onLoginSuccess,
                            onLoginFail = onLoginFail,
                            onLoginCancel = onLoginCancel,
                            onSwitchAccount = onSwitchAccount
                        )
                    },
                    onSwitchAccount = { onSwitchAccount(e) },
                    onCancel = { onLoginCancel(e) }
                )
            }
            else -> {
                // This also catches GeneralException codes that no test above matches, such as
                // 10020016 from an automatic login, whose text is empty.
                Toasts.show(activity, tips)
                onLoginFail(e)
            }
        }
    }

    /**
     * Both conditions must hold: with SDKConfig.isShowCustomDialog false, none of these codes
     * aborts, and they fall through to the later tests.
     */
    fun shouldAbortLogin(e: GeneralException): Boolean {
        return SDKConfig.isShowCustomDialog && when (e.errCode) {
            11005,
            11006,
            11201,
            11202,
            11203,
            11204 -> true
            else -> false
        }
    }

    /**
     * 11201 and 11204 reach this alert only when shouldAbortLogin returned false for them.
     */
    fun shouldShowAlert(e: GeneralException): Boolean {
        return when (e.errCode) {
            11001 -> true
            11201 -> true
            11204 -> true
            else -> false
        }
    }

    /**
     * Code 1 comes from an IP-based registration block, judging by the text getLoginErrorTips
     * gives it.
     */
    fun shouldShowShowSwitchAccount(e: GeneralException): Boolean {
        return when (e.errCode) {
            1,
            11029,
            11202,
            11203,
            11005,
            11006,
            11007 -> true
            else -> false
        }
    }

    /**
     * These three codes are a subset of the switch-account codes; for them the dialog's second
     * button opens customer service instead of cancelling the login.
     */
    fun isLoginForbidden(e: GeneralException): Boolean {
        return when (e.errCode) {
            11005,
            11006,
            11007 -> true
            else -> false
        }
    }

    private fun showAlert(
        activity: Activity,
        message: CharSequence,
        onConfirm: () -> Unit
    ) {
        // The dialog cannot be cancelled, so onConfirm runs only when the confirm button is
        // pressed.
        Alert.Builder(activity)
            .setCancelable(false)
            .setMessage(message)
            .setConfirmButton { _, _ ->
                onConfirm()
            }
            .show()
    }

    private fun showSwitchAccount(
        activity: Activity,
        message: CharSequence,
        e: GeneralException,
        onSwitchAccount: () -> Unit,
        onCancel: () -> Unit
    ) {
        // setDismissOnClick(false) keeps the dialog open unless a handler dismisses it, so in a
        // cloud game the switch button only shows a toast and the user must still choose.
        Alert.Builder(activity)
            .setCancelable(false)
            .setMessage(message)
            .setDismissOnClick(false)
            .setPositiveButton(R.string.lilith_sdk_new_switch_account) { dialog, _ ->
                if (DouYinManager.isRunningCloud()) {
                    Toasts.show(activity, "云游戏暂不支持切换账号。")
                } else {
                    dialog.dismiss()
                    onSwitchAccount()
                }

            }
            .also {
                // The customer-service button does not dismiss the dialog or call onCancel, so for
                // forbidden codes only switching account ends it.
                if (isLoginForbidden(e)) {
                    it.setNegativeButton(
                        R.string.lilith_sdk_account_profile_contact_support
                    ) { _, _ ->

                        CustomServiceFactory.getInstance().startCustomerServiceBySdk(
                            "login_forbidden"
                        )
                    }
                } else {
                    // The cancel button dismisses the dialog before calling onCancel.
                    it.setNegativeButton(R.string.lilith_sdk_cancel_login) { dialog, _ ->
                        dialog.dismiss()
                        onCancel()
                    }
                }
            }
            .show()
    }

    /**
     * Returns an empty string when there is nothing to show; callers still pass that value to
     * Toasts or dialogs.
     */
    private fun getLoginErrorTips(
        context: Context,
        e: Throwable,
        params: IAccountParams
    ): CharSequence {
        if (e is CancellationException) {
            return ""
        }
        // Throwables that are not GeneralException have no error code to look up, so they get no
        // text.
        if (e !is GeneralException) {
            return ""
        }

        // Disabled login type during an automatic login: the type is logged and the text stays
        // empty.
        if (params is AutoLoginParams && e.errCode == 10020016) {
            LLog.w("LoginErrorHelper", "login type disabled: ${params.type}")
            return ""
        }

        // Extra info is optional; every step below uses safe calls, so a missing map ends in the
        // default values.
        val extra = e.extra as? ExtraInfo
        val extraData = extra?.extra
        // A missing appUid becomes 0. With appUid 123 and SDKConfig.isForeign true, uid is "(UID:
        // 123)". It is built for every code but appended only for 11030 and 11006.
        val appUid = extraData?.get("appUid") ?: 0L
        val uid = (if (SDKConfig.isForeign) "(UID: " else "(编号: ") +
            appUid.toString() + ')'
        val uidText = uid.makeLinkSpannable()

        return when (e.errCode) {
            1 ->
                context.getString(R.string.lilith_sdk_abroad_register_forbid_for_ip)
            139 -> ""
            11001,
            11201 ->
                context.getString(R.string.lilith_sdk_abroad_register_or_login_forbid)

            11010,
            11023 ->
                context.getString(R.string.lilith_sdk_verify_code_fail)
            11030 -> {
                // endTime is used only if it is a String; anything else puts an empty string into
                // the message.
                val activeEndTime = (extra?.extra?.get("endTime") as? String).orEmpty()
                val message = context.getString(
                    R.string.lilith_sdk_account_activate_content,
                    activeEndTime
                )
                concat(message, uidText)
            }
            11005 ->
                context.getString(R.string.lilith_sdk_abroad_server_user_register_risk)
            11006 ->
                concat(
                    context.getString(R.string.lilith_sdk_abroad_server_user_forbidden),
                    uidText
                )
            11007 ->
                context.getString(R.string.lilith_sdk_abroad_server_user_login_risk)
            11008 ->
                context.getString(R.string.lilith_sdk_send_captcha_fail)
            11401 ->
                context.getString(R.string.lilith_sdk_abroad_server_lilith_login_valid_failed)
            11203 -> {
                context.getString(
                    R.string.lilith_sdk_abroad_register_forbid_for_ip
                )
            }

            11202 ->
                context.getString(
                    R.string.lilith_park_sdk_uiless_forbidden_register
                )
            11204 ->
                context.getString(
                    R.string.lilith_sdk_abroad_login_register_forbid_for_ip
                )


            else -> CommonErrorHelper.getErrorTips(context, e)
        }
    }

    /**
     * Runs only for code 11030. The dialog stays open while activation runs, so the user can press
     * activate again after a failure.
     */
    private fun showActivateAccount(
        activity: Activity,
        message: CharSequence,
        onLoginSuccess: (User) -> Unit,
        onLoginFail: (Throwable, IAccountParams) -> Unit,
        onSwitchAccount: () -> Unit,
        onCancel: () -> Unit
    ) {
        // Kept as a variable so the activation callback can close the dialog; it is assigned
        // below, before any button can be pressed.
        var alert: Alert? = null

        // The loading indicator is dismissed before either callback runs; a failure passes along
        // the params it used, so handleLoginError can react to the new error.
        fun autoLogin(params: IAccountParams) {
            val loading = activity.showLoading()
            accountService.loginOrRegister(
                activity,
                params
            ) { result ->
                loading.dismiss()
                when (result) {
                    is CallResult.Success -> onLoginSuccess(result.data)
                    is CallResult.Error -> onLoginFail(result.toException(), params)
                }
            }
        }

        fun activateAccount() {
            val loading = activity.showLoading()
            // Success closes the dialog and logs in with the params returned by activation;
            // failure only shows a toast and leaves the dialog open.
            accountService.activeAccount { activeAccountResult ->
                loading.dismiss()
                when (activeAccountResult) {
                    is CallResult.Success -> {
                        alert?.dismiss()
                        autoLogin(activeAccountResult.data.loginParams)
                    }
                    is CallResult.Error -> {
                        // Code 12021 gets its own activation-failed text; every other code uses
                        // the shared error text built from the code and message.
                        val tips = if (activeAccountResult.errCode == 12021) {
                            activity.getString(R.string.lilith_sdk_account_activate_fail)
                        } else {
                            CommonErrorHelper.getErrorTips(
                                activity,
                                activeAccountResult.errCode,
                                activeAccountResult.errMsg
                            )
                        }
                        Toasts.show(activity, tips)
                    }
                }
            }
        }

        // The close button cancels the dialog and reports a cancel. The switch button is blocked
        // in cloud games just as in the switch-account dialog.
        alert = Alert.Builder(activity)
            .setCancelable(false)
            .setDismissOnClick(false)
            .setCloseButton(true) { dialog ->
                dialog.cancel()
                onCancel()
            }
            .setMessage(message)
            .setPositiveButton(R.string.lilith_sdk_account_activate) { _, _ ->
                activateAccount()
            }
            .setNegativeButton(R.string.lilith_sdk_new_switch_account) { dialog: DialogInterface, _ ->
                if (DouYinManager.isRunningCloud()) {
                    Toasts.show(activity, "云游戏暂不支持切换账号。")
                } else {
                    dialog.dismiss()
                    onSwitchAccount()
                }
            }
            .show()
    }
}
