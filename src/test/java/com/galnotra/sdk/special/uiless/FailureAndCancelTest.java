/*
 * Covers two cases: a saved account flagged as cancelling, which the login turns back into an
 * active one, and the cancel-account call, which opens the customer-service web page.
 */
package com.galnotra.sdk.special.uiless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.model.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import sh.lilith.lilithpsp.PSPWebActivity;

@RunWith(RobolectricTestRunner.class)
public class FailureAndCancelTest extends UILessTest {

    @Test
    public void aDormantAccountIsActivatedFromTheLoginAndTheGameHearsIt() throws Exception {
        startUILess();
        User player = emailPlayer(EMAIL);
        server.account.user(player.getAppUid()).cancelling = true;

        sdk.startLogin(game);
        opened(UILessAutoLoginActivity.class);
        // Confirming this dialog is what clears the flag, and the result reaches the game as a
        // switch, not a login.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_btn_double_confirm).performClick();

        assertEquals("switch " + player.getAppUid() + " " + server.account.user(player.getAppUid()).token + " TYPE_LILITH_LOGIN", lastHeard());
        assertFalse(server.account.user(player.getAppUid()).cancelling);
    }

    @Test
    public void cancelAccountOpensCustomerServiceWithTheCloseAccountAction() throws Exception {
        startUILess();
        User player = emailPlayer(EMAIL);
        server.gameKit.supportReplies(player.getAppUid(), 1);
        java.util.List<Integer> unread = new java.util.ArrayList<>();
        sdk.setUpCustomerService("psp-app", unread::add);
        // Customer service is set up and its first unread count is awaited before the cancel call,
        // so the web page opens on a finished setup.
        await(() -> !unread.isEmpty());

        sdk.startCancelAccount(game);

        PSPWebActivity page = startedActivity(PSPWebActivity.class);
        // The page's last loaded URL carries an ext_info query parameter holding JSON, and its
        // action and source fields are checked.
        Uri shown = Uri.parse(Shadows.shadowOf(page.getWebView()).getLastLoadedUrl());
        JSONObject ext = new JSONObject(shown.getQueryParameter("ext_info"));
        assertEquals("close_account", ext.getString("action"));
        assertEquals(2, ext.getInt("source"));
    }
}
