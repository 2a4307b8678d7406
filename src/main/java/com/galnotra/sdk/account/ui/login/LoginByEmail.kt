/*
 * Three binders that wire login widgets to a shared Login in their init blocks and keep no state.
 * The code variant validates the address, sends a code through getSendCodeStatus in
 * CodeVerifyModal, and logs in with address and code. The password variant logs in once both
 * fields pass their checks. The third-party variant fills LoginIcons and logs in with the tapped
 * type.
 */
package com.galnotra.sdk.account.ui.login

import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams
import com.galnotra.sdk.account.ui.CodeVerifyModal
import com.galnotra.sdk.account.ui.getSendCodeStatus
import com.galnotra.sdk.account.ui.view.EmailInput
import com.galnotra.sdk.account.ui.view.LoginIcons
import com.galnotra.sdk.account.ui.view.PasswordInput
import com.galnotra.sdk.base.strategy.login.LoginOrderManager
import com.galnotra.sdk.base.ui.view.doOnClick

/**
 * Email login with a code: the code is sent to the typed address and entered in the code dialog.
 */
internal class LoginByEmailAndCode(login: Login, emailInput: EmailInput, submitButton: Button) {
    init {
        submitButton.doOnClick {
            if (!emailInput.validate()) return@doOnClick
            val email = emailInput.value
            // The modal uses the activity's fragment manager, so login.activity must be a
            // FragmentActivity or the cast throws on tap.
            CodeVerifyModal(
                recipient = email,
                onSendCode = { modal ->
                    val status = login.accountService.getSendCodeStatus(modal.requireActivity(), email)
                    status.throwErrorIfExist()
                    status.data
                },
                onVerify = { modal, code ->
                    modal.dismissAllowingStateLoss()
                    val params = EmailLoginParams()
                    params.account = email
                    params.code = code
                    login.login(params)
                },
            ).show((login.activity as FragmentActivity).supportFragmentManager, "code")
        }
    }
}

/**
 * Email login with the account's password.
 */
internal class LoginByEmailAndPass(login: Login, emailInput: EmailInput, passwordInput: PasswordInput, submitButton: Button) {
    init {
        submitButton.doOnClick {
            // Both checks must pass; the email check runs first, and if it fails the password
            // check is skipped.
            if (!emailInput.validate() || !passwordInput.verifyPassword(true, "password")) return@doOnClick
            val params = EmailLoginParams()
            params.account = emailInput.value
            params.password = passwordInput.password()
            login.login(params)
        }
    }
}

/**
 * The third-party login icons; a tap authorizes with that party and logs in.
 */
internal class LoginByThirdParty(login: Login, container: LinearLayout) {
    init {
        // The icons follow LoginOrderManager's manual third-party order; a tap goes straight to
        // Login.loginThirdParty.
        LoginIcons(container) { login.loginThirdParty(it) }
            .setLoginTypes(LoginOrderManager.getOrderedManualThirdPartyLoginTypes())
    }
}
