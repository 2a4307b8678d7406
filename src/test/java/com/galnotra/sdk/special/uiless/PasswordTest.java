/*
 * Sets a password for an email account through the account service, then uses the switch screen in
 * two ways: resetting a forgotten password with an emailed code, and trying a wrong one. The email
 * is entered first and the login button pressed. The test then waits for that button's tag to read
 * login before using the password step.
 */
package com.galnotra.sdk.special.uiless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.abroad.bean.PassParams;
import com.galnotra.sdk.account.abroad.bean.PassResult;
import com.galnotra.sdk.base.model.User;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends UILessTest {

    @Test
    public void aForgottenPasswordIsSetAgainWithTheCodeAndThePlayerIsLoggedIn() throws Exception {
        startUILess();
        User player = emailPlayer(EMAIL);
        // sendCode asks the server for a code and returns the one it issued, which setPwd needs in
        // order to set secret1.
        success(AccountTest.<PassResult, Unit>call(cb -> service.setPwd(game, new PassParams(EMAIL, sendCode(EMAIL), "secret1"), cb)));

        sdk.showSwitchAccount(game);
        UILessSwitchActivity login = opened(UILessSwitchActivity.class);
        ((EditText) login.findViewById(R.id.et_lilith_park_abroad_common_login_email)).setText(EMAIL);
        click(login.findViewById(R.id.btn_lilith_park_uiless_login));
        await(() -> "login".equals(login.findViewById(R.id.btn_lilith_park_uiless_login).getTag()));
        click(login.findViewById(R.id.tv_lilith_park_uiless_forget));
        UILessForgetPassActivity forget = opened(UILessForgetPassActivity.class);
        await(() -> server.account.lastCode(EMAIL) != null);
        ((EditText) forget.findViewById(R.id.et_lilith_park_abroad_setpwd_email)).setText(server.account.lastCode(EMAIL));
        ((EditText) forget.findViewById(R.id.et_lilith_park_abroad_common_login_pwd)).setText("secret2");
        click(forget.findViewById(R.id.btn_lilith_park_abroad_setpwd_next));

        String switched = lastHeard();
        // Only the prefix with the uid and the type are checked; the token in the middle is not
        // compared.
        assertTrue(switched, switched.startsWith("switch " + player.getAppUid() + " ") && switched.endsWith(" TYPE_LILITH_LOGIN"));
        // The server now holds secret2, so the reset changed the stored password.
        assertEquals("secret2", server.account.user(player.getAppUid()).password);
    }

    @Test
    public void aWrongPasswordIsShownAndNothingIsReported() throws Exception {
        startUILess();
        emailPlayer(EMAIL);
        success(AccountTest.<PassResult, Unit>call(cb -> service.setPwd(game, new PassParams(EMAIL, sendCode(EMAIL), "secret1"), cb)));

        sdk.showSwitchAccount(game);
        UILessSwitchActivity login = opened(UILessSwitchActivity.class);
        ((EditText) login.findViewById(R.id.et_lilith_park_abroad_common_login_email)).setText(EMAIL);
        click(login.findViewById(R.id.btn_lilith_park_uiless_login));
        await(() -> "login".equals(login.findViewById(R.id.btn_lilith_park_uiless_login).getTag()));
        ((EditText) login.findViewById(R.id.et_lilith_park_abroad_common_login_pwd)).setText("wrong12");
        click(login.findViewById(R.id.btn_lilith_park_uiless_login));

        // The wrong password shows up as a toast.
        await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        // Nothing is heard at all, so the test relies on emailPlayer and setPwd, like the failed
        // login, giving the observer no result.
        assertEquals(0, heard.size());
        assertEquals(false, login.isFinishing());
    }
}
