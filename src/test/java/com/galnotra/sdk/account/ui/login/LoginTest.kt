/*
 * Exercises Login on its own, hosted by a plain ComponentActivity and its lifecycleScope. Its four
 * callbacks each append one word to `outcomes`, and success also keeps the user. Every test first
 * gets a code from the server through the service, then hands EmailLoginParams to Login.login and
 * waits for an outcome. The three cases are: code login succeeds, a wrong password fails with the
 * server's message toasted, and a cancelled account is reactivated from a dialog and counts as
 * success.
 */
package com.galnotra.sdk.account.ui.login

import android.app.Dialog
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.galnotra.sdk.R
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.AccountTest
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.AreaCodeType
import kotlin.Unit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : AccountTest() {
    private val email = "player@example.invalid"
    private lateinit var service: AccountService
    /**
     * One entry per callback call, so `single()` and list equality also show that no second
     * callback fired.
     */
    private val outcomes = mutableListOf<String>()
    private var loggedIn: User? = null

    /**
     * Each call builds a fresh host activity and Login. The wrong-password test uses two separate
     * instances that share only the server and the SDK.
     */
    private fun login(): Login {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        return Login(
            activity, activity.lifecycleScope,
            onLoginSuccess = { user, _ -> loggedIn = user; outcomes += "success" },
            onLoginFail = { e, _ -> outcomes += "fail $e" },
            onLoginCancel = { _, _ -> outcomes += "cancel" },
            onSwitchAccount = { _, _ -> outcomes += "switch" },
        )
    }

    /**
     * A code-only login passes a null password. The wrong-password case passes a null code and a
     * password.
     */
    private fun emailParams(code: String?, password: String? = null) = EmailLoginParams().apply {
        account = email
        this.code = code
        this.password = password
    }

    /**
     * Asks the server to send a code, then reads back the last code it holds for the address.
     */
    private fun sendCode(): String {
        success(call<Unit, Unit> { service.sendEmailCode(email, it) })
        return server.account.lastCode(email)
    }

    @Test
    fun emailAndCodeLogInAndTellTheScreen() {
        service = startSdk(AreaCodeType.TYPE_ABROAD)
        login().login(emailParams(sendCode()))
        await { outcomes.isNotEmpty() }

        assertEquals(listOf("success"), outcomes)
        // The token handed to the screen matches the server's current token for that uid.
        assertEquals(server.account.user(loggedIn!!.appUid).token, loggedIn!!.appToken)
    }

    @Test
    fun aWrongPasswordIsToastedAndFails() {
        service = startSdk(AreaCodeType.TYPE_ABROAD)
        login().login(emailParams(sendCode()))
        await { outcomes.isNotEmpty() }
        outcomes.clear()

        // The account was made by code alone, so any password given here fails.
        login().login(emailParams(null, "not-the-password"))
        await { outcomes.isNotEmpty() }

        assertTrue(outcomes.single().startsWith("fail"))
        // the server's message for its code
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCancelledAccountActivatedFromTheDialogLogsIn() {
        service = startSdk(AreaCodeType.TYPE_ABROAD)
        // The account is registered through the service, not through Login, so `outcomes` stays
        // empty until the login under test.
        val user = success(call { service.loginOrRegister(game, emailParams(sendCode()), it) })
        success(call<Unit, Unit> { service.cancelAccount("id", "sign", it) })

        login().login(emailParams(sendCode()))
        // The test waits for a dialog with a positive button, because logging into the cancelled
        // account shows one instead of calling a callback.
        await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.positiveButton) != null }
        val alert: Dialog = ShadowDialog.getLatestDialog()
        alert.findViewById<TextView>(R.id.positiveButton).performClick()
        await { outcomes.isNotEmpty() }

        // the activation's login reaches the success callback, not the fail one
        assertEquals(listOf("success"), outcomes)
        // The same uid as before cancellation: activating it restored the original account instead
        // of registering a new one.
        assertEquals(user.appUid, loggedIn!!.appUid)
    }
}
