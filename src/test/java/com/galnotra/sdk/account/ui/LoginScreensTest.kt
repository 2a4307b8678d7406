/*
 * Drives the login screen the way the game's startLogin reaches it, and counts finished logins
 * through an SDKObserver that appends one line per login. Each test starts the SDK in an area,
 * reaches the login screen through the auto-login and switch-account screens, and then uses one
 * panel. Abroad that is password login or forgot-password. At home it is SMS code, one-key by SIM,
 * or the WeChat icon. Device state set through WeChatStandIn and OperatorStandIn is cleared after
 * each test so it does not carry into the next one.
 */
package com.galnotra.sdk.account.ui

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.chuanglan.shanyan_sdk.OperatorStandIn
import com.galnotra.sdk.LilithCore
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.R
import com.galnotra.sdk.SDKObserver
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.AccountTest
import com.galnotra.sdk.account.abroad.bean.PassParams
import com.galnotra.sdk.account.abroad.bean.PassResult
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.login.mno.MnoLoginManager
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.ui.view.DigitsInput
import com.galnotra.sdk.common.constant.AreaCodeType
import com.galnotra.sdk.common.constant.LoginType
import com.tencent.mm.opensdk.openapi.WeChatStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The login screen as the game's startLogin opens it: abroad by email and password, at home by
 * SMS code, one-key and WeChat, behind the agreement checkbox.
 */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest : AccountTest() {
    /**
     * Each onLoginFinish appends "login <uid> <type>". Comparing it with a one-element list
     * therefore proves that exactly one login reached the game.
     */
    private val heard = mutableListOf<String>()
    private lateinit var service: AccountService

    private val observer = object : SDKObserver() {
        override fun onLoginFinish(appUid: Long, appToken: String?, loginType: LoginType?) {
            heard.add("login $appUid $loginType")
        }
    }

    /**
     * Clears the WeChat sign-in and the SIM number that single tests set, so later tests start
     * without them.
     */
    @After
    fun leaveDevice() {
        WeChatStandIn.signIn(null)
        OperatorStandIn.setSimNumber(null)
    }

    /**
     * The observer is added only after startSdk, once the facade instance is in use for this test.
     */
    private fun start(area: AreaCodeType) {
        service = startSdk(area)
        LilithSDK.getInstance().addSDKObserver(observer)
    }

    /** With no saved account, the game's startLogin ends at the login screen. */
    private fun openLogin(): LoginActivity {
        // With no saved account, the three screens are taken in the order startLogin opens them;
        // the first two pass on to the next one by themselves.
        LilithSDK.getInstance().startLogin(game)
        startedActivity(AutoLoginActivity::class.java)
        startedActivity(SwitchAccountActivity::class.java)
        return startedActivity(LoginActivity::class.java)
    }

    /**
     * Unlike BindActivityTest, here the code modal is found by tag directly in the activity's
     * fragment manager; it returns null until it is shown.
     */
    private fun LoginActivity.modal() = supportFragmentManager.findFragmentByTag("CodeVerifyModal")

    @Test
    fun abroadTheEmailAndPasswordPanelLogsInAPlayerWithAPassword() {
        start(AreaCodeType.TYPE_ABROAD)
        val email = "pass@example.invalid"
        // The player is first registered by email code, then gets a password through a second,
        // fresh code. The password panel then has something to match.
        val uid = emailLogin(service, email).appUid
        success(call<Unit, Unit> { service.sendEmailCode(email, it) })
        success(call<PassResult, Unit> { service.setPwd(game, PassParams(email, server.account.lastCode(email), "secret1"), it) })
        // a new device: no one logged in, no saved account
        UserManager.getInstance().currentUser = null
        // Every saved auto-login user is deleted, so openLogin falls through to the login screen
        // instead of logging back in.
        AutoLoginUtil.getReversedAutoLoginUsers().forEach { AutoLoginUtil.deleteAutoLoginUser(it) }

        val screen = openLogin()
        screen.findViewById<Button>(R.id.switchToPasswordButton).performClick()
        screen.findViewById<EditText>(R.id.emailEditText).setText(email)
        screen.findViewById<EditText>(R.id.passwordEditText).setText("secret1")
        screen.findViewById<Button>(R.id.submitPasswordButton).performClick()
        await { heard.isNotEmpty() }

        assertEquals(listOf("login $uid TYPE_LILITH_LOGIN"), heard)
    }

    @Test
    fun abroadALoggedOutPlayerWhoForgotThePasswordSetsANewOneWithTheCodeAndLogsIn() {
        start(AreaCodeType.TYPE_ABROAD)
        val email = "forgot@example.invalid"
        val uid = emailLogin(service, email).appUid
        // Logging out and then clearing `heard` leaves only the login made from the screens to be
        // counted.
        LilithSDK.getInstance().logout()
        heard.clear()

        val login = openLogin()
        login.findViewById<Button>(R.id.switchToPasswordButton).performClick()
        login.findViewById<EditText>(R.id.emailEditText).setText(email)
        // Forgot-password opens SetPasswordActivity for the address typed above; that screen
        // requests a code by itself.
        login.findViewById<Button>(R.id.forgotPasswordButton).performClick()
        val screen = startedActivity(SetPasswordActivity::class.java)
        await { !screen.findViewById<Button>(R.id.resendButton).isEnabled }
        screen.findViewById<EditText>(R.id.codeEditText).setText(server.account.lastCode(email))
        screen.findViewById<EditText>(R.id.passwordEditText).setText("secret2")
        screen.findViewById<Button>(R.id.submitButton).performClick()
        await { screen.isFinishing }
        // the system hands the screen's result back to the login screen
        shadowOf(login).receiveResult(screen.intent, shadowOf(screen).resultCode, null)
        await { heard.isNotEmpty() }

        // The server now holds the new password, and the single login line shows the screen's
        // result logged the same uid in.
        assertEquals("secret2", server.account.user(uid).password)
        assertEquals(listOf("login $uid TYPE_LILITH_LOGIN"), heard)
    }

    @Test
    fun atHomeThePhoneLogsInWithTheSmsCodeOnceTheAgreementIsTicked() {
        start(AreaCodeType.TYPE_DOMESTIC)
        val phone = "13800000077"
        val screen = openLogin()
        screen.findViewById<EditText>(R.id.phoneEditText).setText(phone)
        screen.findViewById<Button>(R.id.submitButton).performClick()

        // not ticked: the player is asked to agree, and no code goes out
        val alert = ShadowDialog.getLatestDialog()
        assertEquals(screen.getString(R.string.lilith_sdk_login_agreement_alert), alert.findViewById<TextView>(R.id.message).text.toString())
        assertNull(server.account.lastCode(phone))
        // The alert's positive button ticks the agreement box, as the next assertion checks, so
        // the second submit is no longer stopped.
        alert.findViewById<TextView>(R.id.positiveButton).performClick()
        assertTrue(screen.findViewById<CheckBox>(R.id.agreementCheckBox).isChecked)

        screen.findViewById<Button>(R.id.submitButton).performClick()
        await { screen.modal()?.view?.findViewById<Button>(R.id.resendButton)?.isEnabled == false }
        // As on the bind screen, typing the server's last code into the digits input submits it.
        screen.modal()!!.requireView().findViewById<DigitsInput>(R.id.digitsInput).setText(server.account.lastCode(phone))
        await { heard.isNotEmpty() }

        val user = service.currentUser!!
        // An SMS login leaves the phone number as the account's bound phone.
        assertEquals(phone, user.userInfo.bindPhone)
        assertEquals(listOf("login ${user.appUid} TYPE_MOBILE_LOGIN"), heard)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun atHomeTheOneKeyPageLogsTheSimsNumberIn() {
        val phone = "13800000078"
        // The SIM number is set before the SDK starts. The dependencies are then initialised, and
        // the test waits for the one-key auth service to report itself available before the login
        // screen opens.
        OperatorStandIn.setSimNumber(phone)
        start(AreaCodeType.TYPE_DOMESTIC)
        LilithCore.initSDKDependencies()
        await { MnoLoginManager.getInstance().authService.isAvailable }

        val screen = openLogin()
        // A non-null uiDelegate means the one-key page has attached to the login screen; only then
        // is tapLogin acted on.
        await { MnoLoginManager.getInstance().authService.uiDelegate != null }
        OperatorStandIn.tapLogin()
        // The one-key tap goes through PerformLoginActivity before the login finishes.
        startedActivity(PerformLoginActivity::class.java)
        await { heard.isNotEmpty() }

        val user = service.currentUser!!
        assertEquals(phone, user.userInfo.bindPhone)
        assertEquals(listOf("login ${user.appUid} TYPE_MOBILE_LOGIN"), heard)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun atHomeTheWeChatIconLogsTheWeChatUserIn() {
        start(AreaCodeType.TYPE_DOMESTIC)
        WeChatStandIn.signIn("wx-open-login-screen")
        val screen = openLogin()
        // Ticking the box directly skips the agreement alert that the SMS test goes through.
        screen.findViewById<CheckBox>(R.id.agreementCheckBox).isChecked = true
        val icons = screen.findViewById<LinearLayout>(R.id.loginIcons)
        (0 until icons.childCount).map { icons.getChildAt(it) }.single { it.tag == LoginType.TYPE_WECHAT_LOGIN }.performClick()
        await { heard.isNotEmpty() }

        val user = service.currentUser!!
        assertEquals(LoginType.TYPE_WECHAT_LOGIN, user.loginType)
        assertEquals(listOf("login ${user.appUid} TYPE_WECHAT_LOGIN"), heard)
    }
}
