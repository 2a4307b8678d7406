/*
 * Lets the user set a new password with a verification code sent to the account, then signs in
 * with the new credentials. On creation it reads the account and flags from the intent, builds the
 * views and at once requests a code. The resend button follows a countdown flow held in a view
 * model, which outlives configuration changes. Submitting checks the code and password locally,
 * asks the account service to change the password and, on success, passes the account and new
 * password to a Login helper whose callbacks set the activity result and finish.
 */
package com.galnotra.sdk.account.ui

import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.galnotra.sdk.R
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams
import com.galnotra.sdk.account.ui.login.Login
import com.galnotra.sdk.account.ui.view.PasswordInput
import com.galnotra.sdk.account.ui.view.VerifyCodeInput
import com.galnotra.sdk.base.psp.CustomServiceFactory
import com.galnotra.sdk.base.spi.inject
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.ModalActivity
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.base.ui.runLoading
import com.galnotra.sdk.base.ui.text.LinkSpan
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.common.error.CommonErrorHelper
import com.galnotra.sdk.common.util.DateFormatter
import com.galnotra.sdk.startCustomerServiceBySdk
import kotlinx.android.synthetic.main.lilith_sdk_set_password.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.kanyun.kace.AndroidExtensions
import com.kanyun.kace.AndroidExtensionsImpl

internal class SetPasswordActivity : ModalActivity(), AndroidExtensions by AndroidExtensionsImpl() {

    companion object {

        const val TAG = "SetPasswordActivity"

    }

    private var isForgetPassword: Boolean = false

    private val accountService: AccountService by inject()

    private val viewModel: CountDownViewModel by viewModels()

    private var account: String? = null
    /**
     * The first callback reports RESULT_OK and finishes, and the third reports RESULT_CANCELED and
     * finishes. The second ignores its arguments, and the fourth returns the params unchanged.
     */
    private val login = Login(this, lifecycleScope, { _, _ ->
        setResult(Activity.RESULT_OK)
        finish()
    }, { _, _ ->
    }, { _, _ ->
        setResult(Activity.RESULT_CANCELED)
        finish()
    }, { _, params ->
        params
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isForgetPassword = intent.getBooleanExtra("isForgetPassword", false)
        account = intent.getStringExtra("account")
        setContentView(R.layout.lilith_sdk_set_password)
        setupViews()
    }

    private fun setupViews() {
        // showBack picks either a back or a close button, never both. Only the back variant also
        // gets the support icon, which opens customer service.
        val showBack = intent.getBooleanExtra("showBack", false)
        titleBar.showBack = showBack
        titleBar.showClose = !showBack
        if (showBack) {
            titleBar.setEndIcon(R.drawable.lilith_sdk_icon_support)
            titleBar.endIconButton.doOnClick {
                CustomServiceFactory.getInstance().startCustomerServiceBySdk("set_password")
            }
        }
        sendTipsText.text = getString(R.string.lilith_sdk_new_verification_code_send, account)
        passwordTipsText.movementMethod = LinkMovementMethod()
        // The tips end with a tappable span. It needs the LinkMovementMethod set above to receive
        // clicks, and opens an alert that lists the allowed special characters.
        passwordTipsText.text = SpannableStringBuilder().apply {
            append(getString(R.string.lilith_sdk_password_format_tips))
            val string =
                getString(R.string.lilith_sdk_abroad_special_characters)
            append(string, LinkSpan(onClick = {
                Alert.Builder(this@SetPasswordActivity)
                    .setTitle(R.string.lilith_sdk_abroad_special_characters)
                    .setMessage(R.string.lilith_sdk_abroad_special_characters_list)
                    .setConfirmButton()
                    .show()
            }), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val codeInput = VerifyCodeInput(codeEditText)
        val passwordInput = PasswordInput(passwordEditText, passwordToggle)

        resendButton.doOnClick {
            sendCode()
        }

        // Both inputs must pass their checks before anything is sent. A null account makes the
        // click return silently.
        submitButton.doOnClick {
            if (codeInput.validate() && passwordInput.verifyPassword(
                    true, "account_password"
                )
            ) {
                changePassword(
                    account ?: return@doOnClick, codeInput.getValue(), passwordInput.password()
                )
            }
        }

        // Collected in lifecycleScope, so collection stops when the activity is destroyed.
        viewModel.countDownSecFlow.onEach { countDownSec ->
            updateCountDownView(countDownSec)
        }.launchIn(lifecycleScope)

        // A code is requested as soon as the screen opens, without waiting for a tap.
        sendCode()
    }

    /**
     * For sec = 75 the button is disabled and shows DateFormatter.formatSeconds(75). At 0 or below
     * it is enabled again with the resend label.
     */
    private fun updateCountDownView(sec: Int) {
        if (sec <= 0) {
            resendButton.isEnabled = true
            resendButton.setText(R.string.lilith_sdk_resend)
        } else {
            resendButton.isEnabled = false
            resendButton.text = DateFormatter.formatSeconds(sec)
        }
    }

    private fun sendCode() {
        lifecycleScope.launch {
            try {
                val status = runLoading {
                    val status = accountService.getSendCodeStatus(
                        this@SetPasswordActivity, account
                    )
                    // An error response is thrown as ApiException, so server errors and transport
                    // failures reach the same catch.
                    return@runLoading if (status.errorResponse != null) {
                        throw ApiException(status.errorResponse)
                    } else {
                        return@runLoading status.data
                    }
                }

                // The countdown runs until the end time the server returned, not for a fixed
                // length.
                viewModel.startCountDownUntil(status.endTime)
            } catch (err: Exception) {
                SendCodeErrorHelper.showSendCodeError(this@SetPasswordActivity, err)
                // Even after a failure, the resend button is locked for a time derived from the
                // error.
                viewModel.startCountDown(SendCodeErrorHelper.getCountDownSeconds(err))
            }
        }
    }

    private fun changePassword(account: String, code: String, newPass: String) {
        lifecycleScope.launch {
            try {
                runLoading {
                    val response = accountService.changePassword(
                        this@SetPasswordActivity,
                        account, code, newPass, isForgetPassword
                    )
                    // An error in the response becomes an exception, which the catch below turns
                    // into a toast.
                    response.throwErrorIfExist()
                }
            } catch (err: Throwable) {
                Toasts.show(
                    this@SetPasswordActivity,
                    CommonErrorHelper.getErrorTips(
                        this@SetPasswordActivity,
                        err
                    )
                )
                // Returning here skips the success toast and the automatic sign-in.
                return@launch
            }
            Toasts.show(
                this@SetPasswordActivity,
                R.string.lilith_sdk_new_pass_change_success
            )
            // The password just set is used to sign in at once. The activity result then comes
            // from the Login callbacks.
            val params = EmailLoginParams()
            params.account = account
            params.password = newPass
            login.login(params)
        }
    }
}
