/*
 * Tests the Facebook friend query, which returns the player's Facebook friends who have game
 * accounts, each with Facebook id, appUid and name. facebookPlayer seeds the server's game kit
 * with the player, thirty friends and two bindings, signs LoginManager in, then authorizes and
 * logs in with Facebook. The tests then check which friends are found, that a refused token is
 * renewed only when auth is true, and that a player without a Facebook login is refused with no
 * request to PATH.
 */
package com.galnotra.sdk.account.third.friendlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams;
import com.galnotra.sdk.account.interfaces.account.FBFriendInfo;
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.stub.server.AccountRoutes;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLHQueryThirdFriendsTest extends AccountTest {
    private static final String FB_ID = "fb-ann";
    /**
     * server.requests(PATH) lists what the SDK sent to this endpoint, in order.
     */
    private static final String PATH = "/api/park/sdk/account/third_party_friends_query";

    private AccountService service;

    /** A player who logged in with Facebook and has 30 Facebook friends, two of whom play. */
    private User facebookPlayer() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        server.gameKit.facebookUser("fb-token-1", new JSONObject().put("id", FB_ID).put("name", "Ann"));
        String[] friends = new String[30];
        for (int i = 0; i < friends.length; i++) {
            friends[i] = "fb-f" + i;
            server.gameKit.facebookUser(null, new JSONObject().put("id", friends[i]).put("name", "F" + i));
        }
        server.gameKit.facebookFriends(FB_ID, friends);
        // Only friends 3 and 28 get appUids, 9003 and 9028; the other 28 are unbound and must not
        // appear in the result.
        server.gameKit.bindFacebook("fb-f3", 9003L);
        server.gameKit.bindFacebook("fb-f28", 9028L);
        // Signing LoginManager in lets authorize return fb-token-1, which the game kit maps to the
        // player.
        LoginManager.signIn(FB_ID, "fb-token-1");
        AuthorizationParams auth = success(AccountTest.<AuthorizationParams, Unit>call(cb -> service.authorize(game, LoginType.TYPE_FACEBOOK_LOGIN, cb)));
        return success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new ThirdAbroadParams(LoginType.TYPE_FACEBOOK_LOGIN, auth), cb)));
    }

    @After
    public void signOutOfFacebook() {
        // LoginManager and the current AccessToken are static, so both are cleared after each
        // test.
        LoginManager.signIn(null, null);
        AccessToken.setCurrentAccessToken(null);
    }

    private CallResult<List<FBFriendInfo>, String> query(boolean auth) {
        return call(cb -> LLHQueryThirdFriends.Companion.getInstance().queryFBFriends(game, auth, cb));
    }

    @Test
    public void theFriendsWhoPlayComeFromEveryPageOfFacebookFriends() throws Exception {
        facebookPlayer();

        // Results follow friend order, and each entry joins the friend's id, bound appUid and
        // Facebook name.
        assertEquals(List.of(new FBFriendInfo("fb-f3", 9003L, "F3"), new FBFriendInfo("fb-f28", 9028L, "F28")), success(query(false)));
    }

    @Test
    public void aTokenFacebookNoLongerTakesIsRenewedThroughFacebookOnlyWhenAuthIsAllowed() throws Exception {
        facebookPlayer();
        // The server now refuses fb-token-1, while Facebook holds fb-token-2 for the same player.
        server.gameKit.expireFacebookToken("fb-token-1");
        server.gameKit.facebookUser("fb-token-2", new JSONObject().put("id", FB_ID).put("name", "Ann"));
        LoginManager.signIn(FB_ID, "fb-token-2");

        assertEquals(AccountRoutes.ERR_THIRD_AUTH, errCode(query(false)));
        assertEquals(2, success(query(true)).size());
        assertEquals("fb-token-2", server.requests(PATH).get(2).param("pass"));
        // the server keeps the renewed token
        assertEquals(2, success(query(false)).size());
    }

    @Test
    public void aPlayerWithoutFacebookIsToldSoWithoutAskingTheServer() throws Exception {
        service = startSdk(AreaCodeType.TYPE_ABROAD);
        emailLogin(service, "ann@example.invalid");

        // An email login has no Facebook link, so the query fails with 10020503 and PATH receives
        // nothing.
        assertEquals(10020503, errCode(query(true)));
        assertTrue(server.requests(PATH).isEmpty());
    }
}
