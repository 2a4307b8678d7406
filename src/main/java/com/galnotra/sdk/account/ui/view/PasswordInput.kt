/*
 * Wraps a password field and the button that shows or hides what is typed.
 */
package com.galnotra.sdk.account.ui.view

import android.text.InputType
import android.widget.EditText
import android.widget.ImageButton
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.base.ui.view.getValue
import com.galnotra.sdk.common.util.LLog

internal class PasswordInput(val editText: EditText, toggle: ImageButton) {
    private var visible = false

    init {
        toggle.isActivated = false
        toggle.doOnClick {
            visible = !visible
            toggle.isActivated = visible
            editText.inputType = InputType.TYPE_CLASS_TEXT or
                if (visible) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
            editText.setSelection(editText.text?.length ?: 0)
        }
    }

    fun password(): String = editText.getValue()

    /**
     * 6 to 20 letters, digits or special characters; [showToast] tells the player what is wrong.
     * [field] names the field in the log.
     */
    fun verifyPassword(showToast: Boolean, field: String): Boolean {
        val password = password()
        val messageRes = when {
            password.isEmpty() -> R.string.lilith_sdk_new_input_password
            !PASSWORD.matches(password) -> R.string.lilith_sdk_password_format_tips
            else -> return true
        }
        LLog.d("PasswordInput", "$field refused")
        if (showToast) {
            Toasts.show(editText.context, messageRes)
        }
        return false
    }

    companion object {
        private val PASSWORD = Regex("^[A-Za-z0-9~!@#$%^&*()_\\-+={}\\[\\]|:;<>,.?/]{6,20}$")
    }
}
