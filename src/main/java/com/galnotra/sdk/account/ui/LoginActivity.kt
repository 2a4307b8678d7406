/*
 * Hosts the login fragment, abroad or domestic by SDKConfig.isForeign, under a title bar, and
 * builds a Login whose success callback reports the user to the game. The three notify flags come
 * from intent extras and pass unchanged into every AccountNotification.notifyLoginResult call.
 * loginSuccess is set before notifying, so onDestroy skips the cancel report after a login.
 * Closing without a login reports an Error result with type TYPE_NONE.
 */
package com.galnotra.sdk.account.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.galnotra.sdk.R
import com.galnotra.sdk.account.notification.AccountNotification
import com.galnotra.sdk.account.ui.login.Login
import com.galnotra.sdk.base.BaseActivity
import com.galnotra.sdk.base.NotifyLifeCycle
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.ui.ModalActivity
import com.galnotra.sdk.base.ui.view.TitleBar
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.CallResult

/**
 * The login screen: hosts the login fragment and hands the logged-in user to the game.
 * Leaving without a login is reported as a failed login.
 */
@NotifyLifeCycle
class LoginActivity : ModalActivity() {
    companion object {
        const val TAG = "LoginActivity"
    }

    var login: Login? = null
    private var notifySwitchAccount = true
    private var notifyOnSuccess = true
    private var notifyOnFail = true
    private var loginSuccess = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notifySwitchAccount = intent.getBooleanExtra("notifySwitchAccount", true)
        notifyOnSuccess = intent.getBooleanExtra("notifyOnSuccess", true)
        notifyOnFail = intent.getBooleanExtra("notifyOnFail", true)
        // Of the four callbacks, the first reports the user with the params' type (TYPE_NONE if
        // null), the second does nothing, the third closes the screen, and the fourth opens switch
        // account with a back button.
        login = Login(this,
            lifecycleScope,
            { user, params -> onLoginSuccess(user, params.type ?: LoginType.TYPE_NONE) },
            { _, _ -> },
            { _, _ -> finish() },
            { _, _ -> AccountNavigator.showSwitchAccount(this, AccountNavigator.SwitchAccountOptions(showBack = true)) }
        )

        setContentView(R.layout.lilith_sdk_login_activity)
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        val showBack = intent.getBooleanExtra("showBack", false)
        titleBar.showBack = showBack
        titleBar.showClose = !showBack
        titleBar.setTitle(R.string.lilith_sdk_new_login)
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing again would rebuild it needlessly.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, if (SDKConfig.isForeign) LoginFragmentAbroad() else LoginFragmentDomestic())
                .commit()
        }
    }

    /**
     * The default type is the user's own login type, which the forget-password path uses because
     * it has no params.
     */
    fun onLoginSuccess(user: User, type: LoginType = user.loginType) {
        loginSuccess = true
        // loginSuccess is already true here, so when onDestroy runs for this screen it does not
        // also report a cancel.
        BaseActivity.finishAll()
        AccountNotification.notifyLoginResult(notifySwitchAccount, notifyOnSuccess, notifyOnFail, type, CallResult.Success(user))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the player who forgot the password set a new one and logged in with it
        val user = login?.accountService?.currentUser
        if (requestCode == AccountNavigator.REQUEST_FORGET_PASSWORD && resultCode == RESULT_OK && user != null) {
            onLoginSuccess(user)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A configuration change recreates the screen rather than closing it, so neither it nor a
        // finished login counts as a cancel.
        if (isChangingConfigurations || loginSuccess) return
        // Closed without a login: the game hears a cancelled login.
        AccountNotification.notifyLoginResult(notifySwitchAccount, notifyOnSuccess, notifyOnFail, LoginType.TYPE_NONE,
            CallResult.Error(10020015, "", Unit))
    }
}
