/*
 * Binds a guest to a Facebook login from the UI-less bind screen. The server is told which
 * Facebook user a token belongs to, the Facebook login is signed in with that id and token, and
 * the first item of the third-party grid is tapped.
 */
package com.galnotra.sdk.special.uiless;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FacebookBindTest extends UILessTest {

    /**
     * Signs the Facebook login out after each test, so a later test does not start with this one's
     * token.
     */
    @After
    public void signOutOfFacebook() {
        LoginManager.signIn(null, null);
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void aGuestBindsFacebookFromTheBindScreenAndTheGameHearsIt() throws Exception {
        startUILess();
        server.gameKit.facebookUser("fb-token-bob", new JSONObject().put("id", "fb-bob").put("name", "Bob"));
        LoginManager.signIn("fb-bob", "fb-token-bob");
        User guest = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb)));

        sdk.startBindAccount(game);
        UILessBindActivity bind = opened(UILessBindActivity.class);
        GridView third = bind.findViewById(R.id.gv_lilith_park_uiless_third);
        // The main looper idles a second before the tap, as click() does for buttons. The test
        // expects the grid's first item to be Facebook.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        third.performItemClick(third.getAdapter().getView(0, null, third), 0, 0);

        assertEquals("bind true " + guest.getAppUid() + " TYPE_FACEBOOK_LOGIN", lastHeard());
        assertEquals("fb-bob", server.account.user(guest.getAppUid()).bindings.get("8/-1"));
    }
}
