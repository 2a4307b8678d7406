/*
 * Picks and runs an automatic login path as soon as the activity is created, starting from the
 * last auto-login user. On a non-foreign build running inside a valid DouYin cloud game, it uses
 * the cloud-game login. Otherwise it tries token auto login when a saved user exists and auto
 * login is enabled, then falls back to PGS or quick login, and finally to the switch-account page.
 * A success or a cancel closes all SDK activities with BaseActivity.finishAll and is broadcast
 * through AccountNotification. Showing switch account finishes only this activity.
 */
package com.galnotra.sdk.account.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.galnotra.sdk.R
import com.galnotra.sdk.account.notification.AccountNotification
import com.galnotra.sdk.account.ui.login.AutoLogin
import com.galnotra.sdk.account.ui.login.DouYinCloudGameLogin
import com.galnotra.sdk.account.ui.login.Login
import com.galnotra.sdk.account.ui.login.PgsOrQuickLogin
import com.galnotra.sdk.base.BaseActivity
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.douyin.DouYinManager
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.ui.ModalActivity
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.common.constant.ErrorConstants
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.error.getErrCode
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.GeneralException
import kotlinx.coroutines.launch

class AutoLoginActivity : ModalActivity() {
    companion object {
        const val TAG = "AutoLoginActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        trySilentLogin(AutoLoginUtil.getLastAutoLoginUser())
    }

    private fun trySilentLogin(user: AutoLoginUser?) {
        // The cloud-game check comes before any saved user, so in that environment auto login is
        // never tried.
        if (
            !SDKConfig.isForeign
            && DouYinManager.douYinCloudGameIsValid()
            && DouYinManager.isRunningCloud()
        ) {
            tryDouYinCloudGameLogin()
        } else if (user != null && AutoLoginUtil.autoLoginEnabled()) {
            LLog.i(TAG, "try auto login with user: ${user.appUid}")
            // A GeneralException whose code counts as an invalid token falls back to PGS or quick
            // login with isTokenInvalid set, so a toast appears if that fallback cannot run. Any
            // other error goes straight to switch account.
            tryAutoLogin(user, onLoginFail = { e ->
                if (e is GeneralException && ErrorConstants.isTokenInvalidError(e.errCode)) {
                    LLog.e(TAG, "auto login failed: invalid token")
                    tryPGSOrQuickLogin(user, true)
                } else {
                    LLog.e(TAG, "auto login failed", e)
                    showSwitchAccount()
                }
            })
        } else {
            LLog.i(TAG, "skip auto login because user is null or auto login is disabled")
            // This branch is also reached with a null user, which is passed on unchanged.
            tryPGSOrQuickLogin(user)
        }
    }

    private fun tryAutoLogin(user: AutoLoginUser, onLoginFail: (Throwable) -> Unit) {
        // The coroutine runs in lifecycleScope, so it is cancelled if the activity is destroyed
        // before doAutoLogin completes.
        lifecycleScope.launch {
            AutoLogin.doAutoLogin(
                activity = this@AutoLoginActivity,
                user = user,
                fromSwitchAccountPage = false,
                onLoginSuccess = { user -> onLoginSuccess(user, LoginType.TYPE_AUTO_LOGIN) },
                onLoginFail = onLoginFail,
                onSwitchAccount = { e -> onSwitchAccount(e) },
                onLoginCancel = { e -> onLoginCancel(e) },
            )
        }
    }

    private fun tryDouYinCloudGameLogin() {
        // Unlike the other paths, a failure here never shows switch account. Instead it closes all
        // SDK activities and reports a mobile-login failure, and a switch-account callback is only
        // logged.
        val login = Login(
            activity = this,
            lifecycleScope = lifecycleScope,
            onLoginSuccess = { user, params -> onLoginSuccess(user, params.type ?: LoginType.TYPE_NONE) },
            onLoginFail = { e, params ->
                LLog.re(TAG, "dou yin cloud login failed: type = ${params.type}", e)
                BaseActivity.finishAll()
                AccountNotification.notifyLoginFail(
                    AccountNotification.LoginScene.LOGIN,
                    LoginType.TYPE_MOBILE_LOGIN,
                    e.getErrCode()
                )
            },
            onLoginCancel = { e, _ -> onLoginCancel(e) },
            onSwitchAccount = { _, _ -> LLog.re(TAG, "dou yin cloud callback onSwitchAccount") }
        )
        DouYinCloudGameLogin.tryDouYinCloudGameLogin(login)
    }

    private fun tryPGSOrQuickLogin(user: AutoLoginUser?, isTokenInvalid: Boolean = false) {
        val login = Login(
            activity = this,
            lifecycleScope = lifecycleScope,
            onLoginSuccess = { user, params -> onLoginSuccess(user, params.type ?: LoginType.TYPE_NONE) },
            onLoginFail = { e, params ->
                LLog.e(TAG, "pgs or quick login failed: type = ${params.type}", e)
                showSwitchAccount()
            },
            onLoginCancel = { e, _ -> onLoginCancel(e) },
            onSwitchAccount = { e, _ -> onSwitchAccount(e) }
        )
        // On a false result the switch-account page is shown directly. When the call comes from an
        // auto login with an expired token, a token-invalid toast is shown first.
        if (!PgsOrQuickLogin.tryPgsOrQuickLogin(login, user, false)) {
            if (isTokenInvalid) Toasts.show(this, R.string.lilith_sdk_account_token_invalid)
            showSwitchAccount()
        }
    }

    internal fun onLoginSuccess(user: User, type: LoginType) {
        // finishAll is called before the notification, so the SDK screens are told to close before
        // listeners hear of the login.
        BaseActivity.finishAll()
        AccountNotification.notifyLoginSuccess(AccountNotification.LoginScene.LOGIN, user, type)
    }

    internal fun onLoginCancel(e: Throwable) {
        BaseActivity.finishAll()
        // The exception is ignored, and the failure is always reported with the auto-login type
        // and code -6, whichever flow was cancelled.
        AccountNotification.notifyLoginFail(AccountNotification.LoginScene.LOGIN, LoginType.TYPE_AUTO_LOGIN, -6)
    }

    internal fun onSwitchAccount(e: Throwable) {
        showSwitchAccount()
    }

    private fun showSwitchAccount() {
        AccountNavigator.showSwitchAccount(
            this,
            AccountNavigator.SwitchAccountOptions(notifySwitchAccount = false)
        )
        // Only this activity is finished after the switch-account screen is started, so that
        // screen takes its place rather than stacking on top of it.
        finish()
    }

    /**
     * With this empty override, the back key cannot dismiss this modal.
     */
    override fun onBackPressed() {}

}
