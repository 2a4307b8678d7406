/*
 * Binds a phone number to the current account, first trying the carrier one-key auth page and
 * falling back to typing a number and verifying an SMS code. onCreate builds the input views, then
 * tryStartOneKeyLogin hides this activity while the auth page launches. The code path ends through
 * Bind's callbacks and the one-key path through bindResultReceiver, both reaching onBindSuccess or
 * onBindFail. onDestroy reads bindSuccess to decide whether to report a cancellation to the
 * callback carried in the intent.
 */
package com.galnotra.sdk.account.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.galnotra.sdk.R
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.domestic.params.PhoneParams
import com.galnotra.sdk.account.interfaces.account.OneKeyAuthListener
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginAuthService
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginUIDelegate
import com.galnotra.sdk.account.login.mno.MnoLoginManager
import com.galnotra.sdk.account.notification.AccountNotification
import com.galnotra.sdk.account.report.AuthorizeFunnel
import com.galnotra.sdk.account.ui.bind.Bind
import com.galnotra.sdk.account.ui.bind.BindResult
import com.galnotra.sdk.account.ui.view.PhoneInput
import com.galnotra.sdk.base.ui.hideSelf
import com.galnotra.sdk.base.ui.showLoading
import com.galnotra.sdk.base.ui.showSelf
import com.galnotra.sdk.base.ui.ModalActivity
import com.galnotra.sdk.base.spi.inject
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.base.ui.view.showSoftInput
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.constant.SendCodeScene
import com.galnotra.sdk.common.constant.SendCodeType
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.getCallback
import com.galnotra.sdk.core.async.toException

internal class BindPhoneActivity : ModalActivity() {

    companion object {
        const val TAG = "BindPhoneActivity"
    }

    /**
     * Set only in onBindSuccess; while it stays false, onDestroy reports error 10020200 to the
     * caller.
     */
    private var bindSuccess = false
    /**
     * Kept so onDestroy can check whether the service's delegate is still the one this activity
     * installed before clearing it.
     */
    private var oneKeyLoginUIDelegate: OneKeyLoginUIDelegate? = null
    private val bind = Bind(this, lifecycleScope, { _, _ ->
        onBindSuccess()
    }, { ex, _ ->
        onBindFail(ex)
    })
    private val accountService by inject<AccountService>()
    /**
     * Handed to PerformLoginActivity; results arriving after this activity is destroyed are
     * dropped, as is any CallResult that is neither Success nor Error.
     */
    private val bindResultReceiver = LoginResultReceiver {
        if (isDestroyed) return@LoginResultReceiver
        if (it is CallResult.Success) {
            onBindSuccess()
        } else if (it is CallResult.Error) {
            onBindFail(it.toException())
        }
    }

    /**
     * Looked up on every access, so each use sees the manager's current auth service.
     */
    private val oneKeyLoginService: OneKeyLoginAuthService?
        get() = MnoLoginManager.getInstance().authService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lilith_sdk_domestic_bind_phone)
        setupViews()
        tryStartOneKeyLogin()
    }

    private fun tryStartOneKeyLogin() {
        fun showKeyboard() {
            showSelf()
            findViewById<EditText>(R.id.phoneEditText)?.showSoftInput()
        }
        val oneKeyLoginService = oneKeyLoginService
        // Without an available service the activity simply stays on the manual entry screen.
        if (oneKeyLoginService == null || !oneKeyLoginService.isAvailable) return
        if (oneKeyLoginService.uiDelegate != null) return // 已经有一个在usable的UIDelegate绑定，保持原样不要动
        // Closing from the auth page finishes this activity without an exit animation and then the
        // page given as it; clearing the input there brings this activity back with the keyboard.
        oneKeyLoginUIDelegate = OneKeyLoginUIHelper.createBindUIDelegate(
            showBack = false,
            showClose = true,
            onRequestClose = {
                finish()
                overridePendingTransition(0, 0)
                it.finish()
            },
            onClearInput = ::showKeyboard,
        )
        oneKeyLoginService.uiDelegate = oneKeyLoginUIDelegate
        // Hidden so only the auth page shows; onLaunchAuthPage makes it visible again whether or
        // not the launch worked, and on failure opens the keyboard.
        hideSelf()
        val loadingDialog = showLoading()
        oneKeyLoginService.launchAuthPage(object : OneKeyAuthListener {
            override fun onLaunchAuthPage(success: Boolean) {
                showSelf()
                loadingDialog.dismiss()
                if (!success) {
                    showKeyboard()
                }
            }

            override fun onAuthSuccess(token: String) {
                AuthorizeFunnel.oneKeyAuthSuccess("bind")
                // PerformLoginActivity runs in bind mode with the token, and its outcome comes
                // back through bindResultReceiver.
                startActivity(
                    Intent(this@BindPhoneActivity, PerformLoginActivity::class.java).apply {
                        putExtra("isBind", true)
                        putExtra("resultReceiver", bindResultReceiver)
                        putExtra("oneKeyLoginToken", token)
                    }
                )
            }

            override fun onAuthFailed() {
                AuthorizeFunnel.oneKeyAuthFailed("bind")
                // Closes the auth page and leaves the user on manual entry with the keyboard open.
                oneKeyLoginService.close()
                findViewById<EditText>(R.id.phoneEditText)?.showSoftInput()
            }

            override fun onAuthCanceled() {
                finish()
            }
        })
    }

    private fun setupViews() {
        val input = PhoneInput(
            phoneEditText = findViewById(R.id.phoneEditText),
            clearButton = findViewById(R.id.clearButton)
        )

        findViewById<Button>(R.id.submitButton).doOnClick {
            // When getPhoneNumber yields null the tap does nothing.
            val phone = input.getPhoneNumber() ?: return@doOnClick
            showCodeVerification(phone)
        }
    }

    /**
     * The shown number is always prefixed with +86. onVerify ignores its first argument and binds
     * with the typed phone and code, whose result arrives through Bind's success or failure
     * callback.
     */
    fun showCodeVerification(phone: String) {
        CodeVerifyModal(
            "+86 $phone",
            onSendCode = { accountService.asSendCode().sendCodeWithCache(phone, SendCodeType.PHONE, SendCodeScene.BIND) },
            onVerify = { _, code -> bind.bind(PhoneParams(phone, code)) }
        ).show(supportFragmentManager, "CodeVerifyModal")
    }

    private fun onBindSuccess() {
        // Set before finish so the later onDestroy does not also report a cancel.
        bindSuccess = true
        finish()
        AccountNotification.notifyBindSuccess(LoginType.TYPE_MOBILE_LOGIN)
        val user = accountService.currentUser ?: return
        intent.getCallback<BindResult>()?.onComplete(
            CallResult.Success(
                BindResult(user.appUid, user.appToken, LoginType.TYPE_MOBILE_LOGIN)
            )
        )
    }

    private fun onBindFail(ex: Throwable) {
        // Only these two error codes close the one-key service; other failures leave the activity
        // open so the user can retry.
        if (ex is GeneralException && (ex.errCode == 12007 || ex.errCode == 11031)) {
            oneKeyLoginService?.close()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        oneKeyLoginService?.apply {
            // 如果UIDelegate没有被其它业务更改，则尝试清空当前的UIDelegate
            if (oneKeyLoginUIDelegate != null && uiDelegate == oneKeyLoginUIDelegate) {
                uiDelegate = null
                close() // 关闭一键登录
            }
        }

        // The delegate cleanup above still runs on a configuration change, but no cancel is
        // reported because the activity is being recreated.
        if (isChangingConfigurations) return
        if (!bindSuccess) {
            // 因用户触动或意外造成的中断
            AccountNotification.notifyBindFail(10020200)
            intent.getCallback<BindResult>()?.onComplete(CallResult.Error(
                10020200,
                "cancel",
                Unit
            ))
        }
    }
}
