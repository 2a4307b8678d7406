package com.galnotra.sdk.base.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.account.ui.LilithVipV2Activity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


/**
 * The VIP centre as the game and the account centre reach it: LilithVip's availability, its v2
 * page, and the red point it polls from the VIP service.
 */
@RunWith(RobolectricTestRunner.class)
public class LilithVipTest extends AccountTest {
    private static final String EMAIL = "vip@example.invalid";

    private String vipPage;

    @Override
    protected JSONObject parkwayConfig(String appId) throws Exception {
        JSONObject config = super.parkwayConfig(appId);
        JSONObject parkway = config.getJSONObject("parkway");
        parkway.getJSONObject("feature_switch").put("show_vip_entrance", 1);
        if (vipPage != null) {
            parkway.put("vip_service", new JSONObject().put("api", server.web.vipApi()).put("web", vipPage));
        }
        return config;
    }

    private User login(AccountService service) {
        return emailLogin(service, EMAIL);
    }

    @Test
    public void vipCentreOpensWithTheUsersParamsAndTheRedPointReachesListenersAndTheGame() throws Exception {
        vipPage = server.web.putPage("vip", "<html><body>VIP</body></html>");
        AccountService service = startSdk(AreaCodeType.TYPE_ABROAD);
        // -1 here, while no user is logged in yet.
        assertEquals(-1, LilithVip.INSTANCE.getVipPageAvailability());

        List<Integer> counts = new ArrayList<>();
        List<Integer> heard = new ArrayList<>();
        LilithSDK.getInstance().addSDKObserver(new SDKObserver() {
            @Override
            public void onVipGiftBagsUpdate(int count) {
                heard.add(count);
            }
        });
        // Kept in a variable so the very same instance can be unregistered in finally.
        VipRedPointCallback callback = counts::add;
        LilithVip.INSTANCE.registerVipRedPointCallback(callback);
        try {
            User user = login(service);
            // Gives this user's uid and token a count of 3, the number both listeners must then
            // report.
            server.web.putVipUser(String.valueOf(user.getAppUid()), user.getAppToken(), 3);
            LilithVip.INSTANCE.checkVipRedPoint();
            await(() -> !counts.isEmpty());
            // Reads the latest count rather than the first, so an earlier report does not decide
            // the result.
            assertEquals(Integer.valueOf(3), counts.get(counts.size() - 1));
            await(() -> !heard.isEmpty());
            assertEquals(Integer.valueOf(3), heard.get(heard.size() - 1));

            assertEquals(0, LilithVip.INSTANCE.showVip(game));
            LilithVipV2Activity page = startedActivity(LilithVipV2Activity.class);
            Uri url = Uri.parse(page.getCurrentUrl());
            // With its query removed, the loaded URL must be exactly the configured page, so the
            // user's data travels only as query terms.
            assertEquals(vipPage, url.buildUpon().clearQuery().build().toString());
            assertEquals(String.valueOf(user.getAppUid()), url.getQueryParameter("app_uid"));
            assertEquals(user.getAppToken(), url.getQueryParameter("app_token"));
            assertEquals(user.getUserInfo().getLilithId(), url.getQueryParameter("vip_id"));
            assertEquals("usercenter", url.getQueryParameter("source"));
            // no role reported yet: no server id, not the text "null"
            assertFalse(url.toString().contains("server_id=null"));
        } finally {
            // LilithVip is held in INSTANCE and shared across tests; unregistering in finally
            // keeps this callback from outliving the test, even after a failed assert.
            LilithVip.INSTANCE.unRegisterVipRedPointCallback(callback);
        }
    }

    @Test
    public void aGuestWithoutALilithAccountCannotOpenTheCentre() throws Exception {
        vipPage = server.web.putPage("vip", "<html><body>VIP</body></html>");
        AccountService service = startSdk(AreaCodeType.TYPE_ABROAD);
        // An automatic guest login, which gives a user with no Lilith ID bound.
        success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, new AbroadAutoLoginParams(), cb)));
        assertEquals(LilithVip.LILITH_ID_NOT_BOUND, LilithVip.INSTANCE.showVip(game));
    }

    @Test
    public void withoutAPageUrlTheCentreIsNotAvailable() throws Exception {
        AccountService service = startSdk(AreaCodeType.TYPE_ABROAD);
        login(service);
        // vipPage stays null in this test, so the config has no vip_service and showVip answers 1.
        assertEquals(1, LilithVip.INSTANCE.showVip(game));
        // peek leaves the intent queued; the check passes when nothing was started or the next
        // started screen is some other activity.
        assertTrue(shadowOf(app).peekNextStartedActivity() == null
                || !LilithVipV2Activity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
    }
}
