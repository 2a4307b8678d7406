/*
 * Calls the Facebook login manager by method name through ManagerCenter's invoke, after a
 * signed-in SDK has been pointed at the stub server as its Facebook domain. Each test builds the
 * manager with facebook(), which seeds the stub with a user for token fb-token and makes that
 * token current. The test then asks for profile info, a permission or the friend list, and gathers
 * the callback results in the shared fields. The @After step clears the token and sets the domain
 * back to facebook.com, so state does not carry over between tests.
 */
package com.galnotra.sdk.base.strategy.login.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.base.manager.ManagerCenter;
import com.galnotra.sdk.base.model.ThirdPartyUserInfo;
import com.galnotra.sdk.base.service.SDKRemoteCallback;
import com.galnotra.sdk.testing.SignedInSdkTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginManagerTest extends SignedInSdkTest {
    /**
     * Each queryFriends callback adds one page bundle here, and the friends test waits for two.
     */
    private final List<Bundle> pages = new ArrayList<>();
    private final StringBuilder result = new StringBuilder();

    /**
     * The steps run in a fixed order: the SDK is inited and signed in, and the stub user and
     * current access token are in place, before the manager is fetched and queried.
     */
    private BaseManager facebook() throws Exception {
        initSdk(null);
        signIn();
        FacebookSdk.setFacebookDomain(server.url());
        server.gameKit.facebookUser("fb-token", new JSONObject().put("id", "fb-1").put("name", "Ann")
                .put("email", "ann@example.com").put("gender", "female")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "https://pic/ann"))));
        // The token grants user_friends only, which the permission check in the first test relies
        // on.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-app", "fb-1", Collections.singleton("user_friends")));
        return ManagerCenter.getInstance().getComponent(ManagerCenter.FACEBOOK_LOGIN_MANAGER);
    }

    @After
    public void signOutOfFacebook() {
        AccessToken.setCurrentAccessToken(null);
        FacebookSdk.setFacebookDomain("facebook.com");
    }

    @Test
    public void profileOfTheSignedInFacebookUserIsFetched() throws Exception {
        BaseManager facebook = facebook();
        facebook.invoke("acquireThirdPartyInfo", (SDKRemoteCallback) (ok, code, data) -> {
            ThirdPartyUserInfo info = (ThirdPartyUserInfo) data.getSerializable("ThirdPartyUserInfo");
            result.append(ok).append(' ').append(code).append(' ').append(info.getName()).append(' ')
                    .append(info.getGender()).append(' ').append(info.getEmail()).append(' ').append(info.getAvatarUrl());
        });
        await(() -> result.length() > 0);

        // Gender "female" comes back as 1 and the avatar is taken from picture.data.url. ok true
        // with code 0 marks the successful fetch.
        assertEquals("true 0 Ann 1 ann@example.com https://pic/ann", result.toString());
        assertTrue((Boolean) facebook.invoke("isFacebookContainsPermission", "user_friends"));
    }

    @Test
    public void aTokenFacebookRefusesGivesCode40() throws Exception {
        BaseManager facebook = facebook();
        // Making a token the stub does not know the current one makes the profile call fail with
        // code 40.
        AccessToken.setCurrentAccessToken(new AccessToken("expired", "fb-app", "fb-1", null));

        facebook.invoke("acquireThirdPartyInfo", (SDKRemoteCallback) (ok, code, data) -> result.append(ok).append(' ').append(code));
        await(() -> result.length() > 0);

        assertEquals("false 40", result.toString());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void friendsAreFetchedPageByPageWithTheirLilithIds() throws Exception {
        BaseManager facebook = facebook();
        // Thirty friends are registered, but only fb-f2 and fb-f27 are bound, to ids 9002 and
        // 9027. Each page therefore lists only bound friends: fb-f2 alone on the first page and
        // fb-f27 on the second.
        String[] friends = new String[30];
        for (int i = 0; i < friends.length; i++) {
            friends[i] = "fb-f" + i;
            server.gameKit.facebookUser(null, new JSONObject().put("id", friends[i]).put("name", "F" + i).put("gender", "male"));
        }
        server.gameKit.facebookFriends("fb-1", friends);
        server.gameKit.bindFacebook("fb-f2", 9002L);
        server.gameKit.bindFacebook("fb-f27", 9027L);

        facebook.invoke("queryFriends", (SDKRemoteCallback) (ok, code, data) -> pages.add(data));
        // Waiting for exactly two pages relies on the 30 friends splitting across two pages, with
        // hasNext true on the first and false on the last.
        await(() -> pages.size() == 2);

        assertEquals(0, pages.get(0).getInt("pageIndex"));
        assertTrue(pages.get(0).getBoolean("hasNext"));
        List<ThirdPartyUserInfo> first = (List<ThirdPartyUserInfo>) pages.get(0).getSerializable("userInfoList");
        // openId is the bound id 9002, not the Facebook id fb-f2, and gender "male" comes back as
        // 2.
        assertEquals("9002", first.get(0).getOpenId());
        assertEquals("F2", first.get(0).getName());
        assertEquals(2, first.get(0).getGender());
        assertEquals(1, first.size());
        assertFalse(pages.get(1).getBoolean("hasNext"));
        List<ThirdPartyUserInfo> second = (List<ThirdPartyUserInfo>) pages.get(1).getSerializable("userInfoList");
        assertEquals("9027", second.get(0).getOpenId());
    }
}
