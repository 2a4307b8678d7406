/*
 * Covers the switch screen's password login and its close button, and the bind screen for a guest:
 * binding a new email by code, and refusing an email that already has an account. Players and
 * guests are logged in through the account service, and results are read in order through
 * lastHeard.
 */
package com.galnotra.sdk.special.uiless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.abroad.bean.PassParams;
import com.galnotra.sdk.account.abroad.bean.PassResult;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.model.User;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwitchAndBindTest extends UILessTest {

    @Test
    public void showSwitchAccountLogsInWithThePasswordAndTheGameHearsTheSwitch() throws Exception {
        startUILess();
        User player = emailPlayer(EMAIL);
        success(AccountTest.<PassResult, Unit>call(cb -> service.setPwd(game, new PassParams(EMAIL, sendCode(EMAIL), "secret1"), cb)));

        sdk.showSwitchAccount(game);
        UILessSwitchActivity screen = opened(UILessSwitchActivity.class);
        ((EditText) screen.findViewById(R.id.et_lilith_park_abroad_common_login_email)).setText(EMAIL);
        click(screen.findViewById(R.id.btn_lilith_park_uiless_login));
        // The first tap moves the screen on, and the password is typed only once the button's tag
        // reads login.
        await(() -> "login".equals(screen.findViewById(R.id.btn_lilith_park_uiless_login).getTag()));
        ((EditText) screen.findViewById(R.id.et_lilith_park_abroad_common_login_pwd)).setText("secret1");
        click(screen.findViewById(R.id.btn_lilith_park_uiless_login));

        // The heard text is uid, token and type after the word switch. Splitting on spaces and
        // joining parts 0, 1 and 3 skips the token, so "switch 42 abc TYPE_LILITH_LOGIN" compares
        // as "switch 42 TYPE_LILITH_LOGIN". This needs a token without spaces.
        String[] switched = lastHeard().split(" ");
        assertEquals("switch " + player.getAppUid() + " TYPE_LILITH_LOGIN", switched[0] + " " + switched[1] + " " + switched[3]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closingTheSwitchScreenWithoutAChoiceReportsTheSwitchFailure() throws Exception {
        startUILess();
        sdk.showSwitchAccount(game);
        UILessSwitchActivity screen = opened(UILessSwitchActivity.class);

        // Closing the screen from the title's right button, with no account chosen, is heard as a
        // switch failure with type TYPE_NONE.
        click(screen.findViewById(R.id.iv_common_title_right_btn));

        assertEquals("switch failed TYPE_NONE 10020014", lastHeard());
    }

    @Test
    public void aGuestBindsANewEmailWithItsCodeAndTheAccountCentreOpens() throws Exception {
        startUILess();
        User guest = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb)));

        sdk.startBindAccount(game);
        UILessBindActivity bind = opened(UILessBindActivity.class);
        ((EditText) bind.findViewById(R.id.et_lilith_park_abroad_common_login_email)).setText(EMAIL);
        click(bind.findViewById(R.id.btn_lilith_park_uiless_login));
        // The new email leads to the code screen, and a code for it is awaited at the server
        // before it is typed.
        UILessRegisterActivity code = opened(UILessRegisterActivity.class);
        await(() -> server.account.lastCode(EMAIL) != null);
        ((EditText) code.findViewById(R.id.et_lilith_park_abroad_code_email)).setText(server.account.lastCode(EMAIL));
        click(code.findViewById(R.id.btn_lilith_park_abroad_code_next));

        assertEquals("bind true " + guest.getAppUid() + " TYPE_EMAIL_LOGIN", lastHeard());
        assertEquals(EMAIL, server.account.user(guest.getAppUid()).bindings.get("1/1"));
        UILessUserInfoActivity centre = opened(UILessUserInfoActivity.class);
        // The account centre shows the guest's uid after "UID: ".
        assertEquals("UID: " + guest.getAppUid(), ((TextView) centre.findViewById(R.id.tv_account_uid)).getText().toString());
    }

    @Test
    public void anEmailThatHasAnAccountIsRefusedForBinding() throws Exception {
        startUILess();
        // The taken email belongs to an account made before the guest logs in, so the guest is the
        // current user when it tries to bind it.
        emailPlayer("taken@example.invalid");
        success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb)));

        sdk.switchOrLinkAccount(game);
        UILessBindActivity bind = opened(UILessBindActivity.class);
        ((EditText) bind.findViewById(R.id.et_lilith_park_abroad_common_login_email)).setText("taken@example.invalid");
        click(bind.findViewById(R.id.btn_lilith_park_uiless_login));

        // The refusal is only a toast with the has-bind tips text, and nothing reaches the game.
        await(() -> bind.getString(R.string.lilith_sdk_new_bind_account_dialog_content_has_bind_tips).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(heard.isEmpty());
    }
}
