/*
 * Logs a saved AutoLoginUser back in with its uid, token and login type. doAutoLogin builds abroad
 * or domestic auto-login params by SDKConfig.isForeign and calls the account service's
 * loginOrRegister under a loading indicator. On success it calls onLoginSuccess; any thrown
 * failure goes to LoginErrorHelper.handleLoginError along with the params and all four callbacks.
 * autoLogin runs the same steps in a coroutine launched in the given scope.
 */
package com.galnotra.sdk.account.ui.login

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams
import com.galnotra.sdk.account.domestic.params.DomesticAutoLoginParams
import com.galnotra.sdk.account.interfaces.account.ILogin
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams
import com.galnotra.sdk.account.ui.LoginErrorHelper
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.spi.inject
import com.galnotra.sdk.base.ui.runLoading
import com.galnotra.sdk.core.async.suspendCall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Token auto login of a saved user, from the auto-login and switch-account screens.
 */
internal object AutoLogin {
    private val accountService: AccountService by inject()

    suspend fun doAutoLogin(
        activity: Activity,
        user: AutoLoginUser,
        fromSwitchAccountPage: Boolean,
        onLoginSuccess: (User) -> Unit,
        onLoginFail: (Throwable) -> Unit,
        onSwitchAccount: (Throwable) -> Unit,
        onLoginCancel: (Throwable) -> Unit,
    ) {
        val params: AutoLoginParams = if (SDKConfig.isForeign) AbroadAutoLoginParams() else DomesticAutoLoginParams()
        params.user = User(user.appUid, user.appToken, user.loginType)
        // From the switch-account page a PGS or quick user may fall back to its own login again.
        params.loginDegrade = !fromSwitchAccountPage
        val data: User = try {
            activity.runLoading {
                // If the injected AccountService is not an ILogin, the cast's exception is thrown
                // inside the try and reaches LoginErrorHelper like any login error.
                suspendCall { callback ->
                    (accountService as ILogin).loginOrRegister(activity, params, callback)
                }
            }
        } catch (exception: Throwable) {
            LoginErrorHelper.handleLoginError(activity, exception, params, onLoginSuccess, onLoginFail, onLoginCancel, onSwitchAccount)
            return
        }
        // Reached only when loginOrRegister's callback gave a user.
        onLoginSuccess(data)
    }

    fun autoLogin(
        activity: Activity,
        user: AutoLoginUser,
        fromSwitchAccountPage: Boolean,
        onLoginSuccess: (User) -> Unit,
        onLoginFail: (Throwable) -> Unit,
        onSwitchAccount: (Throwable) -> Unit,
        onLoginCancel: (Throwable) -> Unit,
        scope: CoroutineScope,
    ) {
        // The launched job is not kept, so a second call starts a second login alongside the
        // first.
        scope.launch {
            doAutoLogin(activity, user, fromSwitchAccountPage, onLoginSuccess, onLoginFail, onSwitchAccount, onLoginCancel)
        }
    }
}
