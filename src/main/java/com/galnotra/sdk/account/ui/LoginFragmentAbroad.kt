/*
 * Builds the overseas login screen: once the fragment's view exists, it wraps the email and
 * password fields, picks a tips message from the SDK config, and wires buttons that swap between
 * the code-login and password-login panels. The same email wrapper is handed to both the code and
 * password login handlers, so both read one field. The login handlers are attached only when the
 * host activity is a LoginActivity with a non-null login; otherwise the submit and third-party
 * controls get no handlers from here.
 */
package com.galnotra.sdk.account.ui

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galnotra.sdk.R
import com.galnotra.sdk.account.ui.login.LoginByEmailAndCode
import com.galnotra.sdk.account.ui.login.LoginByEmailAndPass
import com.galnotra.sdk.account.ui.login.LoginByThirdParty
import com.galnotra.sdk.account.ui.view.EmailInput
import com.galnotra.sdk.account.ui.view.PasswordInput
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.ConfigParmsInfo
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.base.ui.view.value

class LoginFragmentAbroad : Fragment(R.layout.lilith_sdk_login_abroad) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews uses requireView(), which throws until a view exists, so it has to run here
        // after super rather than earlier in the lifecycle.
        setupViews()
    }

    private fun setupViews() {
        val emailInput = EmailInput(
            requireView().findViewById<EditText>(R.id.emailEditText),
            requireView().findViewById<ImageView>(R.id.clearButton)
        )

        val passWordInput = PasswordInput(
            requireView().findViewById<EditText>(R.id.passwordEditText),
            requireView().findViewById<ImageButton>(R.id.passwordToggle)
        )

        // The forbidden flag is read once at setup, so a later config change does not update this
        // text.
        requireView().findViewById<TextView>(R.id.tipsText).setText(
            if (getConfigParams().isForbiddenLoginOrRegister) {
                R.string.lilith_sdk_new_login_account_content_forbidden
            } else {
                R.string.lilith_sdk_new_login_account_content
            }
        )

        // Underline the switch button text
        requireView().findViewById<Button>(R.id.switchToPasswordButton).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        // Each switch button hides the other panel and shows its own, keeping exactly one panel
        // visible after a click.
        requireView().findViewById<Button>(R.id.switchToPasswordButton).doOnClick {
            requireView().findViewById<LinearLayout>(R.id.loginByCodePanel).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.loginByPasswordPanel).visibility =
                View.VISIBLE
        }

        requireView().findViewById<Button>(R.id.switchToCodeButton).doOnClick {
            requireView().findViewById<LinearLayout>(R.id.loginByPasswordPanel).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.loginByCodePanel).visibility =
                View.VISIBLE
        }

        requireView().findViewById<Button>(R.id.forgotPasswordButton).doOnClick {
            // Passes whatever email is currently typed, which may be empty, so the forgot-password
            // screen can start from it.
            AccountNavigator.showForgetPassword(activity, emailInput.editText.value)
        }

        // When the activity is not a LoginActivity or its login is null, this whole block is
        // skipped.
        getLoginActivity()?.login?.let { login ->
            LoginByEmailAndCode(
                login,
                emailInput,
                requireView().findViewById<Button>(R.id.submitCodeButton)
            )
            LoginByEmailAndPass(
                login,
                emailInput,
                passWordInput,
                requireView().findViewById<Button>(R.id.submitPasswordButton)
            )

            LoginByThirdParty(
                login,
                requireView().findViewById<LinearLayout>(R.id.loginIcons)
            )
        }

    }

    private fun getConfigParams(): ConfigParmsInfo {
        // Reads from the shared SDKConfig instance on every call rather than caching a copy.
        return SDKConfig.configParams
    }

    private fun getLoginActivity(): LoginActivity? {
        // The as? cast gives null instead of throwing when the fragment is detached or hosted by
        // another activity type.
        return (activity as? LoginActivity)
    }

    companion object {
        private const val TAG = "AbroadLoginFragment"
    }
}
