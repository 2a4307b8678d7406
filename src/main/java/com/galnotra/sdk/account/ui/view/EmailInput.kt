/*
 * Wraps an EditText for entering an email address, wiring its clear button at construction and
 * offering a check that shows a toast for the first problem found.
 */
package com.galnotra.sdk.account.ui.view

import android.view.View
import android.widget.EditText
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.base.ui.view.getValue
import com.galnotra.sdk.base.ui.view.setClearButton
import com.galnotra.sdk.common.util.FormatValidator

/**
 * The class to input an email address.
 * */
internal class EmailInput(val editText: EditText, clearButton: View) {
    /**
     * The text(Email address) of [editText].
     * */
    val value: String
        get() = editText.getValue()

    init {
        editText.setClearButton(clearButton)
    }

    /**
     * Checks whether the [EmailInput.value] is valid.
     * */
    fun validate(): Boolean {
        // Read once so both checks see the same text.
        val email = value
        val context = editText.context

        // Emptiness is checked before format, so a blank field asks for input instead of reporting
        // a bad address; only a non-empty value accepted by FormatValidator returns true.
        return when {
            email.isEmpty() -> {
                Toasts.show(context, R.string.lilith_sdk_new_input_account)
                false
            }

            !FormatValidator.checkEmailValid(email) -> {
                Toasts.show(context, R.string.lilith_sdk_input_email_number_error)
                false
            }

            else -> true
        }
    }
}
