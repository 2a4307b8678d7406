/*
 * Drives the UI-less SDK's email-code and email-binding calls for a guest account, checking both
 * what the game's observer hears and what the test server stored. The send and bind calls start
 * SendEmailCodeService, which the test runs by hand after each call. The on-screen path fills in
 * the bind-email screen, then calls it again to see an account that already has an email refused.
 */
package com.galnotra.sdk.special.uiless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galnotra.sdk.R;

import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.special.uiless.service.SendEmailCodeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailTest extends UILessTest {

    /**
     * Robolectric records a started service without running it, so this takes the intent the last
     * SDK call started and runs the service once with it. Without this, no email result would
     * reach the observer.
     */
    private void runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SendEmailCodeService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void theGameSendsACodeAndBindsTheEmailWithoutAScreen() throws Exception {
        startUILess();
        User guest = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb)));

        sdk.startSendEmailCode(game, EMAIL);
        runStartedService();
        assertEquals("email code true 0", lastHeard());

        // The code typed is the one the server last issued for EMAIL, so the send above must run
        // first.
        sdk.startBindEmail(game, EMAIL, server.account.lastCode(EMAIL));
        runStartedService();
        assertEquals("bind email true 0", lastHeard());
        assertEquals(EMAIL, server.account.user(guest.getAppUid()).bindings.get("1/1"));
    }

    @Test
    public void aGuestBindsAnEmailOnTheSdkScreenTheAccountCentreOpensAndTheScreenRefusesASecondBind() throws Exception {
        startUILess();
        User guest = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb)));

        sdk.startBindEmailUseSDK(game);
        UILessBindEmailActivity screen = opened(UILessBindEmailActivity.class);
        bindEmailOn(screen);

        assertEquals("bind true " + guest.getAppUid() + " TYPE_EMAIL_LOGIN", lastHeard());
        assertEquals(EMAIL, server.account.user(guest.getAppUid()).bindings.get("1/1"));
        opened(UILessUserInfoActivity.class);

        // the email is bound now: the screen closes at once and the game hears why
        sdk.startBindEmailUseSDK(game);
        assertTrue(opened(UILessBindEmailActivity.class).isFinishing());
        assertEquals("bind email false 10020203", lastHeard());
    }
}
