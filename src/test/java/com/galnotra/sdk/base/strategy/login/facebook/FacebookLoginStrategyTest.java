/*
 * Exercises Facebook login through the account service on an abroad SDK, with LoginManager signed
 * in as fb-ann and the stub server knowing the token fb-token-ann. The tests cover four cases: the
 * login screen's Facebook icon reaching the game's observer; authorize handing back only the
 * token, which loginOrRegister then uses; an expired token being refused; and a declined or
 * impossible Facebook login. The @After step resets LoginManager and the current token so that one
 * test's sign-in does not leak into the next.
 */
package com.galnotra.sdk.base.strategy.login.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams;
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.account.ui.AutoLoginActivity;
import com.galnotra.sdk.account.ui.LoginActivity;
import com.galnotra.sdk.account.ui.SwitchAccountActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.stub.server.AccountRoutes;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginStrategyTest extends AccountTest {
    private static final String FB_ID = "fb-ann";

    /**
     * Set by start(), which every test calls before anything that uses it.
     */
    private AccountService service;
    /**
     * Collects the observer's onLoginFinish calls as "login <uid> <type>" strings.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Starts the SDK for the abroad area, registers fb-ann with token fb-token-ann on the stub,
     * and signs LoginManager in with the same pair so that authorize hands back that token.
     */
    private void start() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        server.gameKit.facebookUser("fb-token-ann", new JSONObject().put("id", FB_ID).put("name", "Ann"));
        LoginManager.signIn(FB_ID, "fb-token-ann");
    }

    @After
    public void signOutOfFacebook() {
        // Signing in with nulls leaves no Facebook user, which the last test also uses for its
        // auth-failed case.
        LoginManager.signIn(null, null);
        LoginManager.setDeclines(false);
        AccessToken.setCurrentAccessToken(null);
    }

    private CallResult<AuthorizationParams, Unit> authorize() {
        // authorize only obtains the Facebook credentials; call turns its callback outcome into a
        // CallResult that success and errCode read.
        return call(cb -> service.authorize(game, LoginType.TYPE_FACEBOOK_LOGIN, cb));
    }

    @Test
    public void theLoginScreensFacebookIconLogsThePlayerInAndTellsTheGame() throws Exception {
        start();
        LilithSDK.getInstance().addSDKObserver(new SDKObserver() {
            @Override
            public void onLoginFinish(long appUid, String appToken, LoginType loginType) {
                heard.add("login " + appUid + " " + loginType);
            }
        });
        // startLogin passes through the auto-login and switch-account pages before the login
        // screen, and each startedActivity call takes the next page in that order.
        LilithSDK.getInstance().startLogin(game);
        startedActivity(AutoLoginActivity.class);
        startedActivity(SwitchAccountActivity.class);
        LoginActivity screen = startedActivity(LoginActivity.class);

        ((LinearLayout) screen.findViewById(R.id.loginIcons)).findViewWithTag(LoginType.TYPE_FACEBOOK_LOGIN).performClick();
        // The icon is found by its LoginType tag inside loginIcons. The login that follows the
        // click completes later, so the test waits for the observer.
        await(() -> !heard.isEmpty());

        User user = service.getCurrentUser();
        assertEquals(List.of("login " + user.getAppUid() + " TYPE_FACEBOOK_LOGIN"), heard);
        // The server account's bindings map holds the Facebook id under the key "8/-1".
        assertEquals(FB_ID, server.account.user(user.getAppUid()).bindings.get("8/-1"));
    }

    @Test
    public void authorizeOnlyHandsBackTheTokenAndItsLoginRegistersTheFacebookUserOnce() throws Exception {
        start();
        AuthorizationParams auth = success(authorize());
        assertEquals(FB_ID, auth.getInfo().get("user_id"));
        assertEquals("fb-token-ann", auth.getInfo().get("token"));
        // No request to /v2/api/sdk/login has been made yet, which shows that authorize does not
        // log in.
        assertTrue(server.requests("/v2/api/sdk/login").isEmpty());

        User user = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new ThirdAbroadParams(LoginType.TYPE_FACEBOOK_LOGIN, auth), cb)));
        assertEquals(LoginType.TYPE_FACEBOOK_LOGIN, user.getLoginType());
        // The first loginOrRegister with a new Facebook id creates the user. A second authorize
        // and login returns the same app uid, so the Facebook user is registered only once.
        assertTrue(user.getUserInfo().isNewReg());
        User again = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game,
                new ThirdAbroadParams(LoginType.TYPE_FACEBOOK_LOGIN, success(authorize())), cb)));
        assertEquals(user.getAppUid(), again.getAppUid());

        // a token Facebook no longer takes logs no one in
        server.gameKit.expireFacebookToken("fb-token-ann");
        // The reused auth still carries fb-token-ann, which the stub now refuses, so login fails
        // with the account server's ERR_THIRD_AUTH.
        assertEquals(AccountRoutes.ERR_THIRD_AUTH, errCode(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game,
                new ThirdAbroadParams(LoginType.TYPE_FACEBOOK_LOGIN, auth), cb))));
    }

    @Test
    public void aDeclinedOrImpossibleFacebookLoginIsReportedAsSuch() throws Exception {
        start();
        LoginManager.setDeclines(true);
        // A declined Facebook login is reported as user-canceled.
        assertEquals(ErrorConstants.ERR_LOGIN_THIRD_PARTY_USER_CANCELED, errCode(authorize()));

        LoginManager.setDeclines(false);
        LoginManager.signIn(null, null);
        // Declines are switched off first, so that the missing Facebook user alone yields the
        // auth-failed code.
        assertEquals(ErrorConstants.ERR_LOGIN_THIRD_PARTY_USER_AUTH_FAILED, errCode(authorize()));
    }
}
