/*
 * Drives the account screens as a player would, and checks what the game's observer hears and what
 * the test server keeps. The flows covered are login by email code, Vietnam phone verification,
 * input errors, silent and switched logins from saved accounts, removing a saved account, the
 * verification page's bridge message and the bind-phone screen. Most tests call start for an
 * abroad SDK with the observer attached, and registered, openLogin and loginByCode build on it.
 * loginByCode fills in the email, waits for the code modal to send, then types the code read back
 * from the server.
 */
package com.galnotra.sdk.account.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.widget.Button
import android.widget.EditText
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.R
import com.galnotra.sdk.SDKObserver
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.AccountTest
import com.galnotra.sdk.account.domestic.params.DomesticThirdPartyParams
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.base.ui.view.DigitsInput
import com.galnotra.sdk.common.constant.AreaCodeType
import com.galnotra.sdk.common.constant.LoginType
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnotra.sdk.account.ui.profile.ProfileActivity
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.web.WebViewParams
import com.galnotra.sdk.compliance.ui.VietnamVerifyPhoneActivity
import com.galnotra.sdk.webkit.LLWebView
import com.tencent.mm.opensdk.openapi.WeChatStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : AccountTest() {
    /**
     * Tests compare the whole list, so exactly the expected events must have fired and nothing
     * more.
     */
    private val heard = mutableListOf<String>()
    private lateinit var service: AccountService

    private val observer = object : SDKObserver() {
        override fun onLoginFinish(appUid: Long, appToken: String?, loginType: LoginType?) {
            heard.add("login $appUid $loginType")
        }

        override fun onSwitchAccountFinish(appUid: Long, appToken: String?, loginType: LoginType?) {
            heard.add("switch $appUid $loginType")
        }

        override fun onBindFinish(bSuccess: Boolean, appUid: Long, appToken: String?, loginType: LoginType?) {
            heard.add("bind $appUid $loginType")
        }
    }

    /** WeChat is installed only by the test that signs a user in. */
    @After
    fun uninstallWeChat() = WeChatStandIn.signIn(null)

    private fun start() {
        service = startSdk(AreaCodeType.TYPE_ABROAD)
        LilithSDK.getInstance().addSDKObserver(observer)
    }

    /** A player who registered by email code on this device earlier, then logged out. */
    private fun registered(email: String): Long {
        return emailLogin(service, email).appUid
    }

    /** With no saved account, the game's startLogin ends at the login screen. */
    private fun openLogin(): LoginActivity {
        LilithSDK.getInstance().startLogin(game)
        // AutoLoginActivity and SwitchAccountActivity are taken first, in launch order, before the
        // login screen is reached.
        startedActivity(AutoLoginActivity::class.java)
        startedActivity(SwitchAccountActivity::class.java)
        return startedActivity(LoginActivity::class.java)
    }

    /** The player types the email on the login screen and then the code that was sent to it. */
    private fun loginByCode(screen: LoginActivity, email: String) {
        screen.findViewById<EditText>(R.id.emailEditText).setText(email)
        screen.findViewById<Button>(R.id.submitCodeButton).performClick()
        // Searched afresh on each call, as the modal is absent until the code request opens it.
        fun modal() = screen.supportFragmentManager.fragments.filterIsInstance<CodeVerifyModal>().firstOrNull()
        // A disabled resend button is taken as the sign that the code was sent, so lastCode can be
        // read after it.
        await { modal()?.view?.findViewById<Button>(R.id.resendButton)?.isEnabled == false }
        // Nothing is clicked after this; filling the digits is what leads to the login the callers
        // await.
        modal()!!.requireView().findViewById<DigitsInput>(R.id.digitsInput).setText(server.account.lastCode(email))
    }

    @Test
    fun theLoginScreenLogsInByEmailCodeAndTellsTheGame() {
        start()
        val screen = openLogin()
        val email = "screen@example.invalid"
        loginByCode(screen, email)
        await { heard.isNotEmpty() }

        val user = service.currentUser!!
        // An email-code login from the screen is reported as TYPE_LILITH_LOGIN.
        assertEquals(listOf("login ${user.appUid} TYPE_LILITH_LOGIN"), heard)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun inVietnamTheGamesSettingAsksAnIdentifiedPlayerToVerifyThePhoneAfterLogin() {
        // Set before the SDK starts; with it and the Vietnam area, a login opens the phone
        // verification page.
        metaData().putBoolean("lilith_sdk_is_vietnam_verify_phone", true)
        service = startSdk(AreaCodeType.TYPE_VIETNAM)
        LilithSDK.getInstance().addSDKObserver(observer)
        loginByCode(openLogin(), "vn@example.invalid")

        // peekNextStartedActivity is polled without consuming the intent, then nextStartedActivity
        // takes that same intent.
        await { shadowOf(app).peekNextStartedActivity()?.action == "com.galnotra.sdk.action.verify.phone.vietnam" }
        val page = shadowOf(app).nextStartedActivity
        // The intent names only an action, so it is resolved through the package manager to find
        // the activity it reaches.
        assertEquals(VietnamVerifyPhoneActivity::class.java.name, app.packageManager.resolveActivity(page, 0)!!.activityInfo.name)
        val url = Uri.parse((page.getSerializableExtra("extra_params") as WebViewParams).url)
        // The query is cleared so only the server base and the /phoneCodeVerify path are compared.
        assertEquals("${server.url()}/phoneCodeVerify", url.buildUpon().clearQuery().build().toString())
        // the game hears of the login once the phone is verified
        assertTrue(heard.isEmpty())
    }

    @Test
    fun aMalformedEmailIsRefusedWithItsMessage() {
        start()
        val screen = openLogin()
        screen.findViewById<EditText>(R.id.emailEditText).setText("not-an-email")
        screen.findViewById<Button>(R.id.submitCodeButton).performClick()

        // A malformed email shows the input error toast, and no code was requested for it.
        assertEquals(screen.getString(R.string.lilith_sdk_input_email_number_error), ShadowToast.getTextOfLatestToast())
        assertEquals(null, server.account.lastCode("not-an-email"))
    }

    @Test
    fun theSavedAccountLogsInSilently() {
        start()
        // With a saved account, startLogin goes to AutoLoginActivity and the account logs in from
        // there as TYPE_AUTO_LOGIN.
        val uid = registered("saved@example.invalid")

        LilithSDK.getInstance().startLogin(game)
        startedActivity(AutoLoginActivity::class.java)
        await { heard.isNotEmpty() }

        assertEquals(listOf("login $uid TYPE_AUTO_LOGIN"), heard)
    }

    @Test
    fun theSwitchScreenLogsTheChosenSavedAccountIn() {
        start()
        val first = registered("first@example.invalid")
        registered("second@example.invalid")

        LilithSDK.getInstance().startSwitchAccount(game)
        val screen = startedActivity(SwitchAccountActivity::class.java)
        // The positive button picks the first registered account; the observer hears a switch, not
        // a login, and that account becomes the current user.
        screen.findViewById<Button>(R.id.positiveButton).performClick()
        await { heard.isNotEmpty() }

        assertEquals(listOf("switch $first TYPE_LILITH_LOGIN"), heard)
        assertEquals(first, service.currentUser!!.appUid)
    }

    @Test
    fun aSavedAccountOtherThanTheCurrentOneIsRemovedFromTheDevice() {
        start()
        val first = registered("kept@example.invalid")
        val current = registered("current@example.invalid")

        AccountNavigator.showLocalAccounts(game)
        val screen = startedActivity(ProfileActivity::class.java)
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        await { rows.childCount == 2 }
        // newest first: the current player's row cannot be deleted
        assertFalse(rows.getChildAt(0).findViewById<ImageView>(R.id.actionIcon).isEnabled)
        // The second row is the older account; removing it needs the confirmation dialog's
        // positive button.
        rows.getChildAt(1).findViewById<ImageView>(R.id.actionIcon).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.positiveButton).performClick()

        assertEquals(listOf(current), AutoLoginUtil.getReversedAutoLoginUsers().map { it.appUid })
        assertTrue(first != current)
    }

    @Test
    fun theVerificationPageTellsItsCallerOfReVerifySuccess() {
        val url = server.web.putPage("reverify", "<html><body>verify</body></html>")
        var result: Int? = null
        // The receiver posts to the main looper, so the result arrives only after that handler
        // runs, which the await below waits for.
        val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                result = resultCode
            }
        }
        // The page is built directly from these extras, WebViewParams and the ResultReceiver,
        // rather than launched by the SDK.
        val intent = Intent(app, AccountVerificationActivity::class.java)
            .putExtra("extra_params", WebViewParams(url)).putExtra("resultReceiver", receiver)
        val page = Robolectric.buildActivity(AccountVerificationActivity::class.java, intent).setup().get()
        fun find(view: android.view.View): LLWebView? = view as? LLWebView
            ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val webView = find(page.window.decorView)!!
        // The shadow WebView loads nothing by itself, so the page start is reported by hand before
        // the bridge message is posted.
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
        (shadowOf(webView).getJavascriptInterface("parkJSBridge") as LLWebView.JSInterface)
            .postMessage("""{"func":"reVerifySuccess"}""")
        // The reVerifySuccess message through parkJSBridge must make the page send RESULT_OK to
        // the receiver.
        await { result != null }

        assertEquals(Activity.RESULT_OK, result)
    }

    @Test
    fun theBindPhoneScreenBindsTheNumberTheSmsCodeWasSentTo() {
        service = startSdk(AreaCodeType.TYPE_DOMESTIC)
        LilithSDK.getInstance().addSDKObserver(observer)
        WeChatStandIn.signIn("wx-open-screen")
        val auth = success(call<AuthorizationParams, Unit> { service.authorize(game, LoginType.TYPE_WECHAT_LOGIN, it) })
        val user = success(call { service.loginOrRegister(game, DomesticThirdPartyParams(LoginType.TYPE_WECHAT_LOGIN, auth), it) })
        val phone = "13800000042"

        // After a WeChat login on a domestic SDK, startBindPhone opens the bind screen for that
        // user.
        LilithSDK.getInstance().startBindPhone(game)
        val screen = startedActivity(BindPhoneActivity::class.java)
        screen.findViewById<EditText>(R.id.phoneEditText).setText(phone)
        screen.findViewById<Button>(R.id.submitButton).performClick()
        fun modal() = screen.supportFragmentManager.findFragmentByTag("CodeVerifyModal")
        await { modal()?.view?.findViewById<Button>(R.id.resendButton)?.isEnabled == false }
        modal()!!.requireView().findViewById<DigitsInput>(R.id.digitsInput).setText(server.account.lastCode(phone))
        await { heard.isNotEmpty() }

        // The observer hears only a bind, for the WeChat user's appUid with TYPE_MOBILE_LOGIN.
        assertEquals(listOf("bind ${user.appUid} TYPE_MOBILE_LOGIN"), heard)
        // The bound number is read from the server's own record of the user, under the key 3/-1.
        assertEquals(phone, server.account.user(user.appUid).bindings["3/-1"])
        assertTrue(screen.isFinishing)
    }
}
