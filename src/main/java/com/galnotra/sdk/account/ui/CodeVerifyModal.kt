/*
 * Shows a dialog that asks the user for a code sent to a recipient, and passes the entered code to
 * a verify callback. The dialog starts hidden. It requests a code through the injected suspend
 * callback while a loading indicator runs. Only after that send succeeds does it show itself and
 * hide its host modal. The send result sets the length and character type of the input. A
 * view-model countdown drives the resend button. Destroying the view shows the host modal again.
 */
package com.galnotra.sdk.account.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.galnotra.sdk.R
import com.galnotra.sdk.account.interfaces.account.CodeFormat
import com.galnotra.sdk.account.interfaces.account.SendCodeResult
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.psp.CustomServiceFactory
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.hideHostModal
import com.galnotra.sdk.base.ui.hideSelf
import com.galnotra.sdk.base.ui.runLoading
import com.galnotra.sdk.base.ui.setupSystemUi
import com.galnotra.sdk.base.ui.showHostModal
import com.galnotra.sdk.base.ui.showSelf
import com.galnotra.sdk.base.ui.view.DigitsInput
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.common.util.DateFormatter
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.startCustomerServiceBySdk
import java.util.concurrent.CancellationException
import kotlinx.android.synthetic.main.lilith_sdk_code_verify.view.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Both callbacks receive this modal so they can act on it, and onVerify also receives the full
 * entered text.
 */
internal class CodeVerifyModal(
    private val recipient: String,
    private val onSendCode: suspend (CodeVerifyModal) -> SendCodeStatus,
    private val onVerify: (CodeVerifyModal, String) -> Unit,
) : DialogFragment(R.layout.lilith_sdk_code_verify) {

    init {
        setStyle(STYLE_NO_FRAME, R.style.Theme_LilithSDK_Modal)
    }

    /**
     * When the framework recreates the fragment through this constructor, the recipient is empty.
     * onViewCreated then dismisses at once, so the throwing send callback is never called.
     */
    constructor() : this(
        recipient = "",
        onSendCode = { throw UnsupportedOperationException() },
        onVerify = { _, _ -> },
    )

    private val viewModel: CountDownViewModel by viewModels()

    /**
     * Until a send result arrives, the input expects six numeric characters.
     */
    private var sendCodeResult: SendCodeResult = SendCodeResult(6, CodeFormat.NUMBER)

    /**
     * The input is reformatted on every assignment, so its length and type always match the latest
     * send result.
     */
    private fun setSendCodeResult(value: SendCodeResult) {
        sendCodeResult = value
        updateDigitsInput()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (recipient.isEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        setupViews()
        dialog?.setupSystemUi()
        // The dialog stays invisible until the first send succeeds. Passing true means a failed
        // first send dismisses the dialog instead of starting a retry countdown.
        dialog?.hideSelf()
        sendCode(true)
    }

    override fun onDestroyView() {
        dialog?.showHostModal()
        super.onDestroyView()
    }

    private fun setupViews() = view?.apply {
        titleBar.backButton.doOnClick {
            dismissAllowingStateLoss()
        }
        titleBar.endIconButton.doOnClick {
            contactSupport()
        }
        messageText.text = context.getString(R.string.lilith_sdk_new_verification_code_send, recipient)
        // Every change goes to submit, which ignores text shorter than the expected code length.
        digitsInput.doOnTextChanged {
            submit(it.toString())
        }
        resendButton.doOnClick {
            sendCode()
        }
        helpButton.isVisible = SDKConfig.isForeign
        helpButton.doOnClick {
            Alert.Builder(context)
                .setMessage(
                    arrayOf(
                        context.getString(R.string.lilith_park_sdk_email_not_receive_step_0),
                        context.getString(R.string.lilith_park_sdk_email_not_receive_step_1),
                        context.getString(R.string.lilith_park_sdk_email_not_receive_step_2),
                        context.getString(R.string.lilith_park_sdk_email_not_receive_step_3),
                        context.getString(R.string.lilith_park_sdk_email_not_receive_step_4),
                    ).joinToString("\n"),
                )
                .setConfirmButton()
                .show()
        }
        // Countdown values keep updating the resend button for as long as the fragment's lifecycle
        // scope is active.
        viewModel.countDownSecFlow.onEach {
            updateCountDownView(it)
        }.launchIn(lifecycleScope)
    }

    private fun updateDigitsInput() = view?.apply {
        digitsInput.format = DigitsInput.Format(
            sendCodeResult.length,
            when (sendCodeResult.format) {
                CodeFormat.NUMBER -> DigitsInput.Type.Number
                CodeFormat.ALPHABET -> DigitsInput.Type.Letter
                CodeFormat.NUMBER_ALPHABET -> DigitsInput.Type.Mixed
            },
        )
    }

    private fun updateCountDownView(countDownSec: Int) = view?.apply {
        // A value of 0 or below enables the button with the resend label. For example, 45 disables
        // it and shows 45 seconds formatted by DateFormatter.
        if (countDownSec <= 0) {
            resendButton.isEnabled = true
            resendButton.setText(R.string.lilith_sdk_resend)
        } else {
            resendButton.isEnabled = false
            resendButton.text = DateFormatter.formatSeconds(countDownSec)
        }
    }

    private fun contactSupport() {
        CustomServiceFactory.getInstance().startCustomerServiceBySdk("verification_code")
    }

    /**
     * The coroutine runs in the view lifecycle scope, so destroying the view cancels it. If the
     * fragment has no context, nothing is sent.
     */
    private fun sendCode(dismissOnError: Boolean = false) = viewLifecycleOwner.lifecycleScope.launch {
        val context = context ?: return@launch
        context.runLoading {
            try {
                val result = onSendCode(this@CodeVerifyModal)
                setSendCodeResult(result.result)
                // The resend button stays disabled until the end time reported by the send result.
                viewModel.startCountDownUntil(result.endTime)
                // 发送验证码成功，显示验证码发送的Modal
                dialog?.showSelf()
                dialog?.hideHostModal()
            } catch (e: CancellationException) {
                // cancellation is not reported as a send error
            } catch (e: Throwable) {
                LLog.e(TAG, "sendCode error", e)
                SendCodeErrorHelper.showSendCodeError(context, e)
                // A failed first send closes the dialog. A failed resend instead blocks resending
                // for the number of seconds the error helper derives from the exception.
                if (dismissOnError) {
                    dismissAllowingStateLoss()
                } else {
                    viewModel.startCountDown(SendCodeErrorHelper.getCountDownSeconds(e))
                }
            }
        }
    }

    private fun submit(text: String) {
        // With a code length of 6, "123" returns here and "123456" reaches onVerify.
        if (text.length < sendCodeResult.length) return
        // Exceptions thrown by the verify callback are logged and swallowed, so they never
        // propagate out of the text-change listener.
        try {
            onVerify.invoke(this, text)
        } catch (e: Exception) {
            Log.e(TAG, "verify error", e)
        }
    }

    companion object {
        private const val TAG = "CodeVerifyModal"
    }
}
