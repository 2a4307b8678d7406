package com.galnotra.sdk.account.ui.view

import android.view.View
import android.widget.EditText
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.base.ui.view.getValue
import com.galnotra.sdk.base.ui.view.setClearButton
import com.galnotra.sdk.common.util.FormatValidator

/**
 * The class to input a mainland phone number.
 */
internal class PhoneInput(phoneEditText: EditText, clearButton: View) {
    val editText: EditText = phoneEditText

    init {
        editText.setClearButton(clearButton)
    }

    /**
     * Checks the number and shows a toast for the first problem found.
     */
    fun validate(): Boolean {
        val phone = editText.getValue()
        return when {
            phone.isEmpty() -> {
                Toasts.show(editText.context, R.string.lilith_sdk_input_phone)
                false
            }
            !FormatValidator.checkPhoneNumValid(phone) -> {
                Toasts.show(editText.context, R.string.lilith_sdk_input_phone_error)
                false
            }
            else -> true
        }
    }

    /**
     * The number when it is valid, else null.
     */
    fun getPhoneNumber(): String? = if (validate()) editText.getValue() else null
}
