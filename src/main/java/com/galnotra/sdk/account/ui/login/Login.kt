/*
 * Runs an account login from an activity and reports its outcome. A third-party login first gets
 * authorization under a loading indicator, wraps the result in region-specific params, and passes
 * them to the same login-or-register call used for direct logins. Each new attempt cancels the
 * previous coroutine job, so only the latest attempt keeps running. Outcomes go to the constructor
 * callbacks first, then to listeners registered per lifecycle owner, which are removed when that
 * owner is destroyed. If authorization fails, the login step never starts.
 */
package com.galnotra.sdk.account.ui.login

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams
import com.galnotra.sdk.account.domestic.params.DomesticThirdPartyParams
import com.galnotra.sdk.account.interfaces.account.IAuthorization
import com.galnotra.sdk.account.interfaces.account.ILogin
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.account.ui.LoginErrorHelper
import com.galnotra.sdk.account.ui.ThirdPartyAuthErrorHelper
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.ui.runLoading
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.suspendCall
import com.galnotra.sdk.base.spi.inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArraySet

class Login(
    val activity: Activity,
    val lifecycleScope: CoroutineScope,
    val onLoginSuccess: (User, IAccountParams) -> Unit,
    val onLoginFail: (Throwable, IAccountParams) -> Unit,
    val onLoginCancel: (Throwable, IAccountParams) -> Unit,
    val onSwitchAccount: (Throwable, IAccountParams) -> Unit,
    val onAuthFail: (Throwable, LoginType) -> Unit = { _, _ -> },
) {
    companion object {
        private const val TAG = "Login"
    }

    // Copy-on-write sets let a listener be removed on ON_DESTROY while results are being
    // delivered, because iteration runs over a snapshot.
    private val onRequestSuccessCallbacks = CopyOnWriteArraySet<(User, IAccountParams) -> Unit>()
    private val onRequestFailCallbacks = CopyOnWriteArraySet<(Throwable, IAccountParams) -> Unit>()

    internal val accountService: AccountService by inject()

    private var job: Job? = null

    fun whenRequestSuccess(owner: LifecycleOwner, block: (User, IAccountParams) -> Unit) {
        owner.addCallbacksWithOwner(onRequestSuccessCallbacks, block)
    }

    fun whenRequestFail(owner: LifecycleOwner, block: (Throwable, IAccountParams) -> Unit) {
        owner.addCallbacksWithOwner(onRequestFailCallbacks, block)
    }

    private fun <C : Any> LifecycleOwner.addCallbacksWithOwner(
        callbacks: MutableSet<C>,
        callback: C,
    ) {
        // Only a DESTROYED owner is below INITIALIZED, so its callback is never added, since it
        // would never receive ON_DESTROY and be removed.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            return
        }
        // Drop the callback again once its owner is destroyed
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    callbacks.remove(callback)
                }
            }
        })
        callbacks.add(callback)
    }

    private fun launch(block: suspend CoroutineScope.() -> Unit) {
        // A second call, for example a repeated tap, cancels the first attempt's job before
        // starting its own, so two logins never run side by side from this instance.
        job?.cancel()
        job = lifecycleScope.launch(block = block)
    }

    fun loginThirdParty(loginType: LoginType) {
        launch { doThirdPartyLogin(loginType) }
    }

    fun login(params: IAccountParams, showLoading: Boolean = true) {
        launch { doLogin(params, showLoading) }
    }

    internal suspend fun doThirdPartyLogin(loginType: LoginType) {
        // The cast and the authorize call are both inside the try, so any exception from either is
        // shown as an authorization failure for this login type.
        val params: AuthorizationParams = try {
            activity.runLoading {
                val authorization = accountService as IAuthorization
                suspendCall { callback ->
                    authorization.authorize(activity, loginType, callback)
                }
            }
        } catch (exception: Exception) {
            ThirdPartyAuthErrorHelper.showAuthFail(activity, exception, loginType)
            onAuthFail(exception, loginType)
            return
        }
        // With a foreign config the authorization is wrapped as ThirdAbroadParams, otherwise as
        // DomesticThirdPartyParams, and both go through doLogin with loading shown.
        val loginParams = if (SDKConfig.isForeign) {
            ThirdAbroadParams(loginType, params)
        } else {
            DomesticThirdPartyParams(loginType, params)
        }
        doLogin(loginParams, true)
    }

    internal suspend fun doLogin(params: IAccountParams, showLoading: Boolean) {
        val data: User = try {
            val block: suspend () -> User = {
                val login = accountService as ILogin
                suspendCall { callback ->
                    login.loginOrRegister(activity, params, callback)
                }
            }
            // With showLoading false the same block runs directly, without the activity's loading
            // indicator.
            if (showLoading) activity.runLoading(block = block) else block()
        } catch (exception: Throwable) {
            LLog.w(TAG, "login fail, loginType=${params.type} ", exception)
            // The helper receives all four outcome callbacks, each bound to these params.
            LoginErrorHelper.handleLoginError(
                activity,
                exception,
                params,
                { onLoginSuccess(it, params) },
                { onLoginFail(it, params) },
                { onLoginCancel(it, params) },
                { onSwitchAccount(it, params) },
            )
            // Fail listeners always get the exception here, whichever constructor callback the
            // helper used.
            onRequestFailCallbacks.forEach { it.invoke(exception, params) }
            return
        }

        // The constructor callback runs before the registered success listeners.
        onLoginSuccess(data, params)
        onRequestSuccessCallbacks.forEach { it.invoke(data, params) }
    }
}
