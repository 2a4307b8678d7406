/*
 * Binds an email in two steps: a validated address, then a code entered in CodeVerifyModal.
 * Sending goes through getSendCodeStatus, which reuses a status whose 60 s window has not ended
 * and throws any error it carries. Verifying closes the modal and hands EmailLoginParams with
 * address and code to the host BindActivity's Bind.
 */
package com.galnotra.sdk.account.ui.bind

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.galnotra.sdk.R
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams
import com.galnotra.sdk.account.ui.BindActivity
import com.galnotra.sdk.account.ui.CodeVerifyModal
import com.galnotra.sdk.account.ui.getSendCodeStatus
import com.galnotra.sdk.account.ui.view.EmailInput
import com.galnotra.sdk.base.spi.inject
import com.galnotra.sdk.base.ui.view.doOnClick

/**
 * Binds an email to the player: the address, then the code sent to it.
 */
internal class BindEmailFragment : Fragment(R.layout.lilith_sdk_bind_email) {
    private val accountService: AccountService by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val emailInput = EmailInput(view.findViewById<EditText>(R.id.emailEditText), view.findViewById<ImageView>(R.id.clearButton))
        view.findViewById<Button>(R.id.submitButton).doOnClick {
            // An invalid address stops here, before any code is sent or the modal opens.
            if (!emailInput.validate()) return@doOnClick
            val email = emailInput.value
            // On verify, a host that is not a BindActivity, or one whose bind is null, means the
            // bind call is silently skipped after the modal closes.
            CodeVerifyModal(
                recipient = email,
                onSendCode = { modal ->
                    val status = accountService.getSendCodeStatus(modal.requireActivity(), email)
                    status.throwErrorIfExist()
                    status.data
                },
                onVerify = { modal, code ->
                    modal.dismissAllowingStateLoss()
                    val params = EmailLoginParams()
                    params.account = email
                    params.code = code
                    (activity as? BindActivity)?.bind?.bind(params)
                },
            ).show(childFragmentManager, "code")
        }
    }
}
