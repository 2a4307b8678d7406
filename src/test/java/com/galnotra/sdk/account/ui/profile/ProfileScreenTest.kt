/*
 * Opens the user centre through the facade for an abroad email player, a domestic WeChat player
 * and nobody, then reads the page. It checks the header: the uid label, the account text, the bind
 * button and the real-name tag. It also checks the grid cells, which it finds by their title text.
 * Clicking cells and buttons is verified by which activity they start and which extras that intent
 * carries. Without a logged-in player the page closes itself.
 */
package com.galnotra.sdk.account.ui.profile

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.R
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.AccountTest
import com.galnotra.sdk.account.domestic.params.DomesticThirdPartyParams
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.ui.BindPhoneActivity
import com.galnotra.sdk.account.ui.SetPasswordActivity
import com.galnotra.sdk.common.constant.AreaCodeType
import com.galnotra.sdk.common.constant.LoginType
import com.tencent.mm.opensdk.openapi.WeChatStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The user centre as the game opens it through the facade.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest : AccountTest() {
    private lateinit var service: AccountService

    /**
     * Signs WeChat back out after the test, so the domestic test's sign-in does not carry over.
     */
    @After
    fun uninstallWeChat() = WeChatStandIn.signIn(null)

    private fun openProfile(): ProfileActivity {
        LilithSDK.getInstance().startUserCenter(game)
        return startedActivity(ProfileActivity::class.java)
    }

    /** The grid's cells by title, once they are laid out. */
    private fun cells(page: ProfileActivity): Map<String, View> {
        val grid = page.findViewById<RecyclerView>(R.id.gridRecyclerView)
        await { grid.childCount > 0 }
        return (0 until grid.childCount).map { grid.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.cellTitle).text.toString() }
    }

    @Test
    fun anEmailPlayerSeesTheUidAndEmailAndReachesPasswordAndSavedAccounts() {
        service = startSdk(AreaCodeType.TYPE_ABROAD)
        val email = "centre@example.invalid"
        val user = emailLogin(service, email)

        val page = openProfile()
        // Abroad the uid label has a "UID " prefix; the domestic test expects a different prefix
        // for the same kind of number.
        assertEquals("UID ${user.appUid}", page.findViewById<TextView>(R.id.userIdTextView).text.toString())
        assertEquals(email, page.findViewById<TextView>(R.id.accountTextView).text.toString())
        // An email player is already bound, so the bind button is not shown.
        assertFalse(page.findViewById<View>(R.id.bindAccountButton).isShown)
        // abroad, outside Vietnam, there is no real-name tag
        assertFalse(page.findViewById<View>(R.id.identifiedTag).isShown)
        page.findViewById<View>(R.id.copy).performClick()
        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy button puts the uid, as decimal text, into the clipboard's first item.
        assertEquals(user.appUid.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())

        val cells = cells(page)
        // no password yet: the cell sets one, for the bound email
        cells.getValue(page.getString(R.string.lilith_sdk_new_set_pass)).performClick()
        // The set-password screen is opened for the bound email, passed as the "account" extra.
        assertEquals(email, startedActivity(SetPasswordActivity::class.java).intent.getStringExtra("account"))
        cells.getValue(page.getString(R.string.lilith_sdk_local_accounts)).performClick()
        // "Local accounts" opens a second ProfileActivity. Its list holds one row, the account
        // logged in above.
        val saved = startedActivity(ProfileActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        await { saved.childCount == 1 }
    }

    @Test
    fun aWeChatPlayerAtHomeIsShownVerifiedAndBindsAPhoneFromThePage() {
        service = startSdk(AreaCodeType.TYPE_DOMESTIC)
        WeChatStandIn.signIn("wx-open-centre")
        // WeChat is authorised first. The result then goes into domestic third-party login params
        // to create and log in the account.
        val auth = success(call<AuthorizationParams, Unit> { service.authorize(game, LoginType.TYPE_WECHAT_LOGIN, it) })
        val user = success(call { service.loginOrRegister(game, DomesticThirdPartyParams(LoginType.TYPE_WECHAT_LOGIN, auth), it) })

        val page = openProfile()
        assertEquals("编号: ${user.appUid}", page.findViewById<TextView>(R.id.userIdTextView).text.toString())
        val tag = page.findViewById<TextView>(R.id.identifiedTag)
        // the stand-in's players are real-named
        assertEquals(page.getString(R.string.lilith_sdk_account_profile_verified), tag.text.toString())
        // Besides the verified text, the tag is put in the activated state.
        assertTrue(tag.isActivated)
        // A WeChat player has no account text line.
        assertFalse(page.findViewById<View>(R.id.accountTextView).isShown)

        page.findViewById<View>(R.id.bindAccountButton).performClick()
        // At home the bind button leads to the phone bind screen.
        startedActivity(BindPhoneActivity::class.java)
        // at home, deleting the account goes through the user centre
        LilithSDK.getInstance().startCancelAccount(game)
        // Cancelling an account at home opens the user centre again, with "dest" set to
        // "delete_account".
        assertEquals("delete_account", startedActivity(ProfileActivity::class.java).intent.getStringExtra("dest"))
    }

    @Test
    fun withNoOneLoggedInThePageCloses() {
        service = startSdk(AreaCodeType.TYPE_ABROAD)

        val page = openProfile()
        // No player is logged in, so the page finishes on its own and the test only waits for
        // that.
        await { page.isFinishing }
    }
}
