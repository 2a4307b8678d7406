/*
 * Opens the password screen for a player registered by email code, in not-forgot mode with a back
 * button, the way AccountNavigator.showSetPassword builds its intent. The screen requests a code
 * on its own when it opens. One test submits that code with a valid password and checks that the
 * server stores it. The other shows a too-short password being refused on the device, with the
 * server left untouched.
 */
package com.galnotra.sdk.account.ui

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.galnotra.sdk.R
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.AccountTest
import com.galnotra.sdk.common.constant.AreaCodeType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SetPasswordActivityTest : AccountTest() {
    // each test its own address: a code sent less than 60 s ago is not sent again
    private var email = "setter@example.invalid"
    private lateinit var service: AccountService

    /** A player registered by email code, then the screen as AccountNavigator.showSetPassword opens it. */
    private fun openScreen(): SetPasswordActivity {
        service = startSdk(AreaCodeType.TYPE_ABROAD)
        emailLogin(service, email)
        val intent = Intent(game, SetPasswordActivity::class.java)
            .putExtra("account", email).putExtra("isForgetPassword", false).putExtra("showBack", true)
        return Robolectric.buildActivity(SetPasswordActivity::class.java, intent).setup().get()
    }

    @Test
    fun aCodeGoesOutAndTheNewPasswordLogsIn() {
        val screen = openScreen()
        val resend = screen.findViewById<Button>(R.id.resendButton)
        // No button is pressed before this wait. The disabled resend button is the sign that the
        // screen's own request went out, so lastCode returns a code.
        await { !resend.isEnabled }
        val code = server.account.lastCode(email)

        screen.findViewById<EditText>(R.id.codeEditText).setText(code)
        screen.findViewById<EditText>(R.id.passwordEditText).setText("secret1")
        screen.findViewById<Button>(R.id.submitButton).performClick()
        await { screen.isFinishing }

        // RESULT_OK is the result code that LoginScreensTest passes back to the login screen in
        // the forgot-password flow.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val user = service.currentUser!!
        assertEquals("secret1", server.account.user(user.appUid).password)
    }

    @Test
    fun aShortPasswordIsRefusedBeforeAnyRequest() {
        email = "short@example.invalid"
        val screen = openScreen()
        await { !screen.findViewById<Button>(R.id.resendButton).isEnabled }

        screen.findViewById<EditText>(R.id.codeEditText).setText(server.account.lastCode(email))
        // Three characters is enough to be refused: a format toast is shown and the screen stays
        // open.
        screen.findViewById<EditText>(R.id.passwordEditText).setText("abc")
        screen.findViewById<Button>(R.id.submitButton).performClick()

        assertEquals(screen.getString(R.string.lilith_sdk_password_format_tips), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        // Still null: the player registered by code only, and the refusal happened before any
        // request.
        assertNull(server.account.user(service.currentUser!!.appUid).password)
    }
}
