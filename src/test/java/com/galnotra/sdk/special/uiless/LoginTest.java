/*
 * Checks startLogin on the auto-login screen in three cases: a saved account, a new device, and a
 * saved account whose token the server no longer holds. It also covers registering a new email
 * from the switch screen. Results are read from the observer in order with lastHeard, so an
 * earlier result must be consumed before the one under test is read.
 */
package com.galnotra.sdk.special.uiless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends UILessTest {

    @Test
    public void theSavedAccountLogsInWithoutAScreenAndTheGameHearsIt() throws Exception {
        startUILess();
        User player = emailPlayer(EMAIL);

        sdk.startLogin(game);
        UILessAutoLoginActivity screen = opened(UILessAutoLoginActivity.class);

        assertEquals("login " + player.getAppUid() + " " + server.account.user(player.getAppUid()).token + " TYPE_LILITH_LOGIN", lastHeard());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewPlayerIsLoggedInAsAGuestOfThisDevice() throws Exception {
        startUILess();

        sdk.startLogin(game);
        opened(UILessAutoLoginActivity.class);

        String login = lastHeard();
        // The guest's uid is only known after the login, so it is read from the current user once
        // the result has been heard.
        User guest = LilithSDK.getInstance().queryCurrentUser();
        assertEquals("login " + guest.getAppUid() + " " + server.account.user(guest.getAppUid()).token + " TYPE_QUICK_LOGIN", login);
    }

    @Test
    public void aGuestRegistersANewEmailWithItsCodeAndTheGameHearsTheSwitch() throws Exception {
        startUILess();
        sdk.startLogin(game);
        opened(UILessAutoLoginActivity.class);
        // Consumes the guest login, so the next lastHeard returns the switch.
        lastHeard();

        sdk.showSwitchAccount(game);
        UILessSwitchActivity login = opened(UILessSwitchActivity.class);
        ((EditText) login.findViewById(R.id.et_lilith_park_abroad_common_login_email)).setText(EMAIL);
        click(login.findViewById(R.id.btn_lilith_park_uiless_login));
        // An email with no account leads from the switch screen to the register screen, and a code
        // sent for it is awaited at the server.
        UILessRegisterActivity register = opened(UILessRegisterActivity.class);
        await(() -> server.account.lastCode(EMAIL) != null);
        ((EditText) register.findViewById(R.id.et_lilith_park_abroad_code_email)).setText(server.account.lastCode(EMAIL));
        click(register.findViewById(R.id.btn_lilith_park_abroad_code_next));

        String switched = lastHeard();
        User created = LilithSDK.getInstance().queryCurrentUser();
        assertEquals("switch " + created.getAppUid() + " " + server.account.user(created.getAppUid()).token + " TYPE_LILITH_LOGIN", switched);
        assertEquals(EMAIL, server.account.user(created.getAppUid()).bindings.get("1/1"));
    }

    @Test
    public void aSavedAccountWhoseTokenIsGoneGetsTheAccountChooserThenTheLoginScreen() throws Exception {
        startUILess();
        emailPlayer("other@example.invalid");
        User player = emailPlayer(EMAIL);
        // Changing the token at the server makes the saved one stop matching, which brings up the
        // dialog instead of a silent login.
        server.account.user(player.getAppUid()).token = "expired";

        sdk.startLogin(game);
        opened(UILessAutoLoginActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_btn_double_cancel));

        // Cancelling the dialog opens the switch screen with ACTION_TYPE 1 and reports nothing to
        // the game.
        assertEquals(1, opened(UILessSwitchActivity.class).getIntent().getIntExtra("ACTION_TYPE", 0));
        assertTrue(heard.isEmpty());
    }
}
