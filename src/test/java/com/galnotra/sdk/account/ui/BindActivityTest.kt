/*
 * Runs the email bind screen under Robolectric for a guest who first logs in automatically in the
 * abroad area. The screen is built from an intent that carries the email login type and a result
 * callback, and that callback is the only path from the screen to the assertions: it stores
 * whatever the screen reports in `result`. One test goes from the typed address through the code
 * modal to a finished bind. The other stops at a toast for a malformed address, before any modal
 * is shown.
 */
package com.galnotra.sdk.account.ui

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.galnotra.sdk.R
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.AccountTest
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams
import com.galnotra.sdk.account.ui.bind.BindResult
import com.galnotra.sdk.base.ui.view.DigitsInput
import com.galnotra.sdk.common.constant.AreaCodeType
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.putCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BindActivityTest : AccountTest() {
    private val email = "binder@example.invalid"
    private lateinit var service: AccountService
    /**
     * Stays null until the callback attached in openBindEmail fires, so `await { result != null }`
     * is how the first test knows the screen has reported.
     */
    private var result: CallResult<BindResult, Unit>? = null

    /** A guest player, then the bind screen as AccountNavigator.showBindEmail opens it. */
    private fun openBindEmail(): BindActivity {
        service = startSdk(AreaCodeType.TYPE_ABROAD)
        // The guest login has to finish before the screen opens, because the bind is checked
        // against `service.currentUser`, which only exists after this call succeeds.
        success(call { service.loginOrRegister(game, AbroadAutoLoginParams(), it) })
        val intent = Intent(game, BindActivity::class.java).putExtra("loginType", LoginType.TYPE_EMAIL_LOGIN)
        // The lambda keeps the last reported outcome, success or failure; the test casts it to
        // Success, so a failure would surface as a cast error.
        intent.putCallback(ResultCallback<BindResult, Unit> { result = it })
        return Robolectric.buildActivity(BindActivity::class.java, intent).setup().get()
    }

    /**
     * The modal sits two fragment managers deep: under the activity's first fragment, among that
     * fragment's children. Every null-safe step yields null while it is not shown, and the
     * malformed-address test relies on that.
     */
    private fun codeModal(screen: BindActivity): CodeVerifyModal? =
        screen.supportFragmentManager.fragments.firstOrNull()?.childFragmentManager?.fragments
            ?.filterIsInstance<CodeVerifyModal>()?.firstOrNull()

    @Test
    fun anEmailBindsWithTheCodeSentToIt() {
        val screen = openBindEmail()
        screen.findViewById<EditText>(R.id.emailEditText).setText(email)
        screen.findViewById<Button>(R.id.submitButton).performClick()
        // The resend button is disabled only once the modal is up and a code has been requested,
        // so `lastCode(email)` can be read in the next step.
        await { codeModal(screen)?.view?.findViewById<Button>(R.id.resendButton)?.isEnabled == false }

        val modal = codeModal(screen)!!
        // Setting the digits is itself the submission: no button is pressed, and the test goes
        // straight to waiting for the result.
        modal.requireView().findViewById<DigitsInput>(R.id.digitsInput).setText(server.account.lastCode(email))
        await { result != null }

        val bound = (result as CallResult.Success).data
        assertEquals(service.currentUser!!.appUid, bound.appUid)
        // The reported type is the account's own login type, not the email type the screen was
        // opened with.
        assertEquals(LoginType.TYPE_LILITH_LOGIN, bound.type)
        assertEquals(email, server.account.user(bound.appUid).bindings["1/1"])
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aMalformedEmailIsRefusedWithItsMessage() {
        val screen = openBindEmail()
        screen.findViewById<EditText>(R.id.emailEditText).setText("not-an-email")
        screen.findViewById<Button>(R.id.submitButton).performClick()

        assertEquals(screen.getString(R.string.lilith_sdk_input_email_number_error), ShadowToast.getTextOfLatestToast())
        assertEquals(null, codeModal(screen))
    }
}
