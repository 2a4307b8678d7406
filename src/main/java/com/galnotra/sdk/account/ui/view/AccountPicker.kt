/*
 * Wraps an Alert dialog around an AccountPickerView so callers can show, hide or dismiss it and
 * read the chosen auto-login user. The alertBuilder parameter gets a builder that is already
 * themed, wide and holding the picker's view, plus this picker, and must return the built Alert.
 * The default adds a confirm button that only dismisses, and a delete button that passes the
 * current selection and picker view to confirmDeleteAutoLoginUser. Selection state lives only in
 * the picker view, and this class reads it through.
 */
package com.galnotra.sdk.account.ui.view

import android.content.Context
import android.view.ContextThemeWrapper
import com.galnotra.sdk.R
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.ui.Alert

/**
 * Dialog for picking one of the auto login users.
 *
 * @property selectedUser Current selected user in the picker.
 * */
internal class AccountPicker(
    context: Context,
    val users: List<AutoLoginUser>,
    alertBuilder: (Alert.Builder, AccountPicker) -> Alert =
        { builder: Alert.Builder, picker: AccountPicker ->
            builder.setWide(true)
                .setPositiveButton(R.string.lilith_sdk_edit_dialog_confirm) { it.dismiss() }
                .setNegativeButton(R.string.lilith_sdk_edit_dialog_delete_account) {
                    confirmDeleteAutoLoginUser(picker.selectedUser!!, picker.pickerView)
                    it.dismiss()
                }.create()
        }
) {
    // Both the picker view and the builder inflate with this themed context, so it must be created
    // first.
    private val themedContext = ContextThemeWrapper(context, R.style.Theme_LilithSDK)

    private val pickerView = AccountPickerView(themedContext, users)

    // Declared after pickerView so the view exists when alertBuilder runs; the builder gets this
    // object mid-construction, so it should read its members only from callbacks, as the default
    // does.
    private val alert = alertBuilder(
        Alert.Builder(themedContext).setWide(true).setView(pickerView.view),
        this
    )

    /**
     * Current selected user.
     * */
    val selectedUser: AutoLoginUser?
        get() = pickerView.selectedUser

    /**
     * @see [Alert.show].
     * */
    fun show() = alert.show()

    /**
     * @see [Alert.hide].
     * */
    fun hide() = alert.hide()

    /**
     * @see [Alert.dismiss].
     * */
    fun dismiss() = alert.dismiss()

    /**
     * Checks whether account picker is currently showing.
     *
     * @see [Alert.isShowing].
     *
     * @return Returns true if the dialog is showing.
     * */
    val isShowing: Boolean
        get() = alert.isShowing
}
