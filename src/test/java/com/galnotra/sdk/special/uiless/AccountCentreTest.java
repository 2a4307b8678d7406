/*
 * Drives the UI-less account centre through Robolectric with helpers from UILessTest: the test
 * opens the centre, goes to the more-functions screen, presses buttons found by their label, fills
 * forms with codes the server sent to the email, and presses the screen's next button. What the
 * game heard is then checked through assertHeard, and the server's stored password or token for
 * the player. Waits for a code come before reading it, since sending it happens asynchronously.
 */
package com.galnotra.sdk.special.uiless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.abroad.bean.PassParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.activity.LilithScanActivity;
import com.galnotra.sdk.account.abroad.bean.PassResult;
import com.galnotra.sdk.base.model.User;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest extends UILessTest {

    /**
     * Searches only the direct children of the first view under the content view, matching the
     * button's text against the string resource; a button nested deeper is not found and fails the
     * test with its label.
     */
    private static Button button(Activity screen, int text) {
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && screen.getString(text).contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
        }
        throw new AssertionError("no button " + screen.getString(text));
    }

    /**
     * The result the game heard for the player, and its token; each password or reset the server
     * takes issues a new token.
     */
    private String assertHeard(String result, User player) {
        // lastHeard is split on spaces as result, uid, token and login type; for "switch 7 tok-b
        // TYPE_LILITH_LOGIN" the check uses fields 0, 1 and 3 and returns "tok-b".
        String[] heard = lastHeard().split(" ");
        assertEquals(result + " " + player.getAppUid() + " TYPE_LILITH_LOGIN", heard[0] + " " + heard[1] + " " + heard[3]);
        return heard[2];
    }

    @Test
    public void theCentreShowsTheAccountAndAPasswordIsSetFromMoreFunctions() throws Exception {
        startUILess();
        User player = emailPlayer(EMAIL);

        UILessUserInfoActivity centre = accountCentre();
        // The centre shows the email as the account, and the uid behind a "UID: " prefix.
        assertEquals(EMAIL, ((TextView) centre.findViewById(R.id.tv_lilith_park_userinfo_account)).getText().toString());
        assertEquals("UID: " + player.getAppUid(), ((TextView) centre.findViewById(R.id.tv_account_uid)).getText().toString());
        click(centre.findViewById(R.id.ll_lilith_park_userinfo_more));
        click(button(opened(UILessMoreFunctionActivity.class), R.string.lilith_sdk_new_set_pass));
        UILessSetPasswordsActivity set = opened(UILessSetPasswordsActivity.class);
        // Opening the set-password screen has a code sent to the email; it is read only once the
        // server has it.
        await(() -> server.account.lastCode(EMAIL) != null);
        ((EditText) set.findViewById(R.id.et_lilith_park_abroad_setpwd_email)).setText(server.account.lastCode(EMAIL));
        ((EditText) set.findViewById(R.id.et_lilith_park_abroad_common_login_pwd)).setText("secret1");
        click(set.findViewById(R.id.btn_lilith_park_abroad_setpwd_next));

        // Setting the password is heard by the game as a login for the same player.
        assertHeard("login", player);
        assertEquals("secret1", server.account.user(player.getAppUid()).password);
    }

    @Test
    public void thePasswordIsChangedAndTheLoginResetFromMoreFunctions() throws Exception {
        startUILess();
        User player = emailPlayer(EMAIL);
        // A password is set through the service first, so the change screen has an old one to
        // give.
        success(AccountTest.<PassResult, Unit>call(cb -> service.setPwd(game, new PassParams(EMAIL, sendCode(EMAIL), "secret1"), cb)));

        click(accountCentre().findViewById(R.id.ll_lilith_park_userinfo_more));
        UILessMoreFunctionActivity more = opened(UILessMoreFunctionActivity.class);
        click(button(more, R.string.lilith_sdk_new_change_pass));
        UILessChangePassActivity change = opened(UILessChangePassActivity.class);
        ((EditText) change.findViewById(R.id.et_lilith_park_abroad_change_passwords_old)).setText("secret1");
        ((EditText) change.findViewById(R.id.et_lilith_park_abroad_change_passwords_new)).setText("secret2");
        ((EditText) change.findViewById(R.id.et_lilith_park_abroad_change_passwords_new_again)).setText("secret2");
        click(change.findViewById(R.id.btn_lilith_park_abroad_changepwd_next));
        // A changed password is heard as a switch for the same player.
        assertHeard("switch", player);
        assertEquals("secret2", server.account.user(player.getAppUid()).password);

        // The token before the reset, to show the reset issued a new one.
        String before = LilithSDK.getInstance().queryCurrentUser().getAppToken();
        click(button(more, R.string.lilith_sdk_new_reset_account));
        UILessResetLoginActivity reset = opened(UILessResetLoginActivity.class);
        await(() -> server.account.lastCode(EMAIL) != null);
        ((EditText) reset.findViewById(R.id.et_lilith_park_abroad_reset_email)).setText(server.account.lastCode(EMAIL));
        click(reset.findViewById(R.id.btn_lilith_park_abroad_reset_next));
        // The reset asks for confirmation in a dialog; its confirm button completes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_btn_double_confirm).performClick();

        assertNotEquals(before, assertHeard("switch", player));
    }

    @Test
    public void scanLoginAsksAGuestToBindAndOpensTheScannerForTheBoundAccountPicked() throws Exception {
        startUILess();
        // A guest account: confirming the scan-login dialog opens the bind screen instead of the
        // scanner.
        success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb)));
        click(accountCentre().findViewById(R.id.ll_lilith_park_userinfo_scan_login));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_btn_double_confirm).performClick();
        opened(UILessBindActivity.class);

        // with a second, bound account saved the player picks one; its bindings come from the server
        User player = emailPlayer(EMAIL);
        click(accountCentre().findViewById(R.id.ll_lilith_park_userinfo_scan_login));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_btn_double_confirm));
        Intent scan = opened(LilithScanActivity.class).getIntent();
        // The scanner is opened with the picked player's uid and the token the server holds for
        // them.
        assertEquals(player.getAppUid(), scan.getLongExtra("app_uid", 0));
        assertEquals(server.account.user(player.getAppUid()).token, scan.getStringExtra("app_token"));
    }
}
