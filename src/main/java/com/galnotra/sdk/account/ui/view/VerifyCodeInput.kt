/*
 * Wraps an EditText that holds a verification code. validate reads its value through getValue and,
 * when the value is empty, shows a toast prompting for the code and returns false.
 */
package com.galnotra.sdk.account.ui.view

import android.widget.EditText

import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.base.ui.view.getValue

internal class VerifyCodeInput(val editText: EditText) {

    /**
     * Get the value of verify code input.
     * @return The value of verify code input.
     */
    fun getValue(): String = editText.getValue()

    /**
     * Validate the input.
     * @return `true` if the input is valid, `false` otherwise.
     */
    fun validate(): Boolean {
        val context = editText.context
        val code = getValue()
        // Only emptiness is checked, so any non-empty text passes whatever its length or
        // characters.
        if (code.isEmpty()) {
            Toasts.show(context, R.string.lilith_sdk_new_input_verification_code)
            return false
        }
        return true
    }
}
