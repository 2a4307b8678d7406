/*
 * Shows either an account picker or the login screen for switching accounts, depending on intent
 * extras. onCreate reads four notification flags that every later path passes on. When the picker
 * is enabled and more than one stored auto-login user exists, it opens the picker; otherwise it
 * opens the login screen and finishes. Picking a user runs auto-login: success closes every
 * activity and reports the user, a token-invalid failure offers a re-login through the shared
 * Login, and cancelling reports an error result and finishes.
 */
package com.galnotra.sdk.account.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.galnotra.sdk.R
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.notification.AccountNotification
import com.galnotra.sdk.account.ui.login.AutoLogin
import com.galnotra.sdk.account.ui.login.Login
import com.galnotra.sdk.account.ui.login.PgsOrQuickLogin
import com.galnotra.sdk.account.ui.view.AccountPickerView
import com.galnotra.sdk.base.BaseActivity
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.AlertController
import com.galnotra.sdk.base.ui.ModalActivity
import com.galnotra.sdk.common.constant.ErrorConstants
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.base.spi.inject

/**
 * 用于切换账号功能的ui
 */
internal class SwitchAccountActivity : ModalActivity() {
    companion object {
        const val TAG = "SwitchAccountActivity"
    }

    private val accountService: AccountService by inject()

    /**
     * Read from the intent in onCreate. When true, the picker shows a back button instead of a
     * close button, and the value is also forwarded to the login screen.
     */
    private var showBack = false
    private var notifySwitchAccount = true
    private var notifyOnSuccess = true
    private var notifyOnFail = true

    /**
     * Only reLogin uses this, passing it to PgsOrQuickLogin. Its callbacks route back into this
     * activity's success, failure and cancel handling, and the fourth callback ignores its
     * arguments.
     */
    private val login = Login(this,
        lifecycleScope,
        { user, _ -> onLoginSuccess(user) },
        { e, _ -> onLoginFail(e) },
        { _, _ -> onCancel() },
        { _, _ -> }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These defaults apply when the caller omits an extra: no back button, and all
        // notifications on.
        showBack = intent.getBooleanExtra("showBack", false)
        notifySwitchAccount = intent.getBooleanExtra("notifySwitchAccount", true)
        notifyOnSuccess = intent.getBooleanExtra("notifyOnSuccess", true)
        notifyOnFail = intent.getBooleanExtra("notifyOnFail", true)

        val enablePicker = intent.getBooleanExtra("enablePicker", true)
        if (enablePicker) {
            val userMap = AutoLoginUtil.getReversedAutoLoginUsers()
            // 多个可切账号时才会显示选择账号界面
            if (userMap.size > 1) {
                val currentUser = UserManager.getInstance().currentUser

                // 排除当前用户，除非当前用户 token 已失效
                val users = if (currentUser?.isTokenInvalid == true) userMap
                else userMap.filterNot { it.appUid == currentUser?.appUid }
                showAccountPicker(users)
                // Returning without finish keeps this activity alive as the host of the picker
                // dialog, unlike the fallback path below, which finishes it.
                return
            }
        }

        showLogin(true)
    }

    private fun showAccountPicker(users: List<AutoLoginUser>) {
        // Decides only the dialog title: switch-account wording when someone is already signed in,
        // plain login wording otherwise.
        val hasCurrentUser = accountService.currentUser != null
        val accountPickerView = AccountPickerView(this, users)
        val controller = AlertController(this)
        // Buttons are set not to dismiss the dialog on click, so the picker can stay up while a
        // switch runs or after it fails.
        controller.dismissOnClick = false
        controller.setBackButton(showBack) { onCancel() }
        controller.setCloseButton(!showBack) { onCancel() }
        controller.setTitle(
            if (hasCurrentUser) {
                R.string.lilith_sdk_new_switch_account
            } else {
                R.string.lilith_sdk_new_login
            }
        )
        controller.setView(accountPickerView.view)
        // Does nothing when no user is selected.
        controller.setPositiveButton(R.string.lilith_sdk_new_login) { _, _ ->
            accountPickerView.selectedUser?.let { doSwitchAccount(it) }
        }
        controller.setNegativeButton(R.string.lilith_sdk_sp_uiless_switch_or_link_switch_content) { _, _ -> showLogin(false) }
    }

    private fun showLogin(finishSelf: Boolean) {
        // From the picker (finishSelf false), the login screen always gets the first flag set and
        // failure notification off, and this activity stays open underneath. From onCreate, the
        // flags follow the intent.
        AccountNavigator.showLogin(
            this, AccountNavigator.LoginOptions(
                showBack || !finishSelf,
                notifySwitchAccount,
                notifyOnSuccess,
                notifyOnFail && finishSelf
            )
        )
        if (finishSelf) {
            finish()
        }
    }

    private fun doSwitchAccount(user: AutoLoginUser) {
        // The failure callback carries the chosen user, so a token-invalid re-login can target
        // that account.
        AutoLogin.autoLogin(this,
            user,
            true,
            this::onLoginSuccess,
            { e -> onLoginFail(e, user) },
            { },
            { },
            lifecycleScope
        )
    }

    private fun onLoginSuccess(user: User) {
        // 登录成功，关闭已经打开的所有界面
        BaseActivity.finishAll()
        AccountNotification.notifyLoginResult(notifySwitchAccount,
            notifyOnSuccess,
            notifyOnFail,
            LoginType.TYPE_NONE,
            CallResult.Success(user)
        )
    }

    private fun onLoginFail(e: Throwable, user: AutoLoginUser? = null) {
        // Any other failure is ignored here, which leaves the picker on screen.
        if (e is GeneralException && ErrorConstants.isTokenInvalidError(e.errCode)) {
            Alert.Builder(this)
                .setDismissOnClick(false)
                .setMessage(R.string.lilith_sdk_account_token_invalid)
                .setPositiveButton(R.string.lilith_sdk_login_again) { _, _ ->
                    reLogin(user)
                }
                .setCancelButton { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    private fun reLogin(user: AutoLoginUser?) {
        // 尝试以 pgs/快速试玩 方式重新登录
        if (!PgsOrQuickLogin.tryPgsOrQuickLogin(login, user, true)) {
            // 无法快速登录时显示登录界面让用户进行登录
            showLogin(false)
        }
    }

    private fun onCancel() {
        // Cancel goes through the same notification call as success, as an error result with a
        // fixed code and an empty message.
        AccountNotification.notifyLoginResult(notifySwitchAccount,
            notifyOnSuccess,
            notifyOnFail,
            LoginType.TYPE_NONE,
            CallResult.Error(10020015, "", Unit)
        )
        finish()
    }
}
