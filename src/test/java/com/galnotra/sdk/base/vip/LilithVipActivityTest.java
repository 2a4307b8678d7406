/*
 * Drives the UILess account centre's VIP entry end to end against a stub server that serves the
 * VIP page and the VIP gift counts. parkwayConfig is overridden to turn the VIP entrance on and
 * point vip_service at the stub, so each test sets vipPage before starting the SDK. One test
 * checks the query parameters the VIP page loads with, for an email player with a reported role,
 * and then that closing the page polls the red point again. The other has a guest bind an email
 * from the VIP entry before the page opens.
 */
package com.galnotra.sdk.base.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.observer.UILessSDKObserver;
import com.galnotra.sdk.special.uiless.UILessBindEmailActivity;
import com.galnotra.sdk.special.uiless.UILessTest;
import com.galnotra.sdk.special.uiless.UILessUserInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The v1 VIP centre as the UILess account centre's VIP entry opens it (VipServiceImpl) for a
 * player whose email is bound, after a guest binds one there (the bind gives the Lilith id, and the
 * game hears the gifts): the page gets the player's Lilith account and role, and closing it polls
 * the red point again for the listeners and the centre.
 */
@RunWith(RobolectricTestRunner.class)
public class LilithVipActivityTest extends UILessTest {
    /**
     * Url of the VIP page on the stub, read by parkwayConfig, so each test sets it first.
     */
    private String vipPage;

    @Override
    protected JSONObject parkwayConfig(String appId) throws Exception {
        JSONObject config = super.parkwayConfig(appId);
        JSONObject parkway = config.getJSONObject("parkway");
        // show_vip_entrance 1 turns on the VIP entry in the account centre that both tests click.
        parkway.getJSONObject("feature_switch").put("show_vip_entrance", 1);
        parkway.put("vip_service", new JSONObject().put("api", server.web.vipApi()).put("web", vipPage));
        return config;
    }

    @Test
    public void theCentresVipEntryOpensThePlayersVipPageAndClosingItPollsTheRedPoint() throws Exception {
        vipPage = server.web.putPage("vip1", "<html><body>VIP</body></html>");
        startUILess();
        User player = emailPlayer(EMAIL);
        RoleInfo role = new RoleInfo();
        role.setRoleId("r-7");
        role.setRoleName("Knight");
        role.setServerId(3);
        role.setServerName("S3");
        role.setGuidId(42);
        role.setGuidName("Order");
        // The reported role supplies role_id, guild_id, guild_name and server_name for the page
        // url checked below; for example, setGuidId(42) appears as guild_id "42".
        LilithSDK.getInstance().reportRoleInfo(game, 0, role);

        UILessUserInfoActivity centre = accountCentre();
        // Before any gifts exist, the red point is hidden.
        assertEquals(View.GONE, centre.findViewById(R.id.iv_lilith_park_userinfo_vip_red_point).getVisibility());
        click(centre.findViewById(R.id.ll_lilith_park_userinfo_vip));

        Intent[] next = new Intent[1];
        // Polls for the centre's next started activity, keeping it in a one-slot array because the
        // lambda cannot assign a local variable.
        await(() -> (next[0] = shadowOf(centre).getNextStartedActivity()) != null);
        assertEquals(LilithVipActivity.class.getName(), next[0].getComponent().getClassName());
        // The intent is replayed into a fresh controller so that the test can later drive pause,
        // stop and destroy on it.
        ActivityController<LilithVipActivity> vip = Robolectric.buildActivity(LilithVipActivity.class, next[0]).setup();
        WebView webView = vip.get().findViewById(R.id.lilith_sdk_vip_webview);
        Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // Clearing the query leaves the base url, which must equal vipPage; the remaining checks
        // read single parameters.
        assertEquals(vipPage, url.buildUpon().clearQuery().build().toString());
        assertEquals(player.getUserInfo().getLilithId(), url.getQueryParameter("vip_id"));
        assertEquals(player.getUserInfo().getLilithToken(), url.getQueryParameter("sdk_token"));
        // Without this not-null check, the token equality above would also pass if both sides were
        // null.
        assertNotNull(url.getQueryParameter("sdk_token"));
        assertEquals("r-7", url.getQueryParameter("role_id"));
        assertEquals("42", url.getQueryParameter("guild_id"));
        assertEquals("Order", url.getQueryParameter("guild_name"));
        assertEquals("S3", url.getQueryParameter("server_name"));
        assertEquals("portrait", url.getQueryParameter("orientation"));

        // the player took gifts there: closing the page polls again and the centre shows the point
        List<Integer> counts = new ArrayList<>();
        VipRedPointCallback callback = counts::add;
        // The callback is registered inside try and removed in finally, so it never outlives this
        // test in the shared LilithVip instance.
        LilithVip.INSTANCE.registerVipRedPointCallback(callback);
        try {
            // The stub now reports 2 gifts for this player's uid and token. The count is set
            // before the page closes so that the poll on close sees it.
            server.web.putVipUser(String.valueOf(player.getAppUid()), player.getAppToken(), 2);
            // Tearing down the VIP activity leads to the new poll; the test waits for both the
            // callback count 2 and the centre's point becoming visible.
            vip.pause().stop().destroy();
            await(() -> counts.contains(2));
            await(() -> centre.findViewById(R.id.iv_lilith_park_userinfo_vip_red_point).getVisibility() == View.VISIBLE);
        } finally {
            LilithVip.INSTANCE.unRegisterVipRedPointCallback(callback);
        }
    }

    @Test
    public void aGuestBindsAnEmailAtTheVipEntryAndTheEntryThenOpensTheVipPage() throws Exception {
        vipPage = server.web.putPage("vip1", "<html><body>VIP</body></html>");
        startUILess();
        // An auto-login with no params gives a guest, who has no bound email yet.
        User guest = success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb)));
        // Three gifts are put on the stub for the guest before the bind, so that the poll after
        // binding can report 3.
        server.web.putVipUser(String.valueOf(guest.getAppUid()), guest.getAppToken(), 3);
        List<Integer> gifts = new ArrayList<>();
        sdk.addSDKObserver(new UILessSDKObserver() {
            @Override
            public void onVipGiftBagsUpdate(int count) {
                gifts.add(count);
            }
        });

        // For the guest, the VIP entry leads to the email-bind page rather than to the VIP page.
        click(accountCentre().findViewById(R.id.ll_lilith_park_userinfo_vip));
        bindEmailOn(opened(UILessBindEmailActivity.class));
        // The bind is heard by the game as an email login.
        assertTrue(lastHeard().endsWith(" TYPE_EMAIL_LOGIN"));
        // the bind gives the guest a Lilith id, so the bind observer's poll reaches the game
        await(() -> gifts.contains(3));

        click(opened(UILessUserInfoActivity.class).findViewById(R.id.ll_lilith_park_userinfo_vip));
        LilithVipActivity vip = opened(LilithVipActivity.class);
        Uri url = Uri.parse(shadowOf((WebView) vip.findViewById(R.id.lilith_sdk_vip_webview)).getLastLoadedUrl());
        assertEquals(vipPage, url.buildUpon().clearQuery().build().toString());
        // Here vip_id is the guest's app uid and sdk_token the app token, whereas the first test
        // expects the user info's Lilith id and Lilith token.
        assertEquals(String.valueOf(guest.getAppUid()), url.getQueryParameter("vip_id"));
        assertEquals(guest.getAppToken(), url.getQueryParameter("sdk_token"));
    }
}
