/*
 * Checks that the reporters configured from the parkway config, Adjust and TikTok, start after the
 * user agreement is accepted and receive mapped events. reportConfig adds app keys, switches and
 * per-event mappings. initSDK starts init and keeps its result buffer, and acceptAgreement clicks
 * through the agreement and waits for init success and ReportStrategy's initFinished. The tests
 * read the Adjust and TikTok test doubles' recorded config, events and session parameters. Events
 * reported before init finishes are held and sent afterwards.
 */
package com.galnotra.sdk.base.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.imei.AdjustImei;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.util.ReportUtil;
import com.galnotra.sdk.compliance.ui.UserAgreementActivity;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.testing.SdkTest;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReporterCenterTest extends SdkTest {
    /**
     * Filled by startInit with the init outcome; acceptAgreement waits for it to read "success".
     */
    private StringBuilder result;

    /** A config that turns Adjust and TikTok on and maps the game's events for both. */
    public static JSONObject reportConfig(JSONObject config, boolean india) throws Exception {
        JSONObject parkway = config.getJSONObject("parkway");
        parkway.put("adjust", new JSONObject().put("app_token", "adj-app").put("app_secret", "1, 22, 333, 4444, 55555"));
        parkway.put("tiktok", new JSONObject().put("ads_app_id", "tt-ads-7"));
        parkway.getJSONObject("feature_switch").put("report_adjust", 1).put("report_adjust_india", india ? 1 : 0);
        return config.put("report", new JSONObject()
                .put("adjust", new JSONObject()
                        .put("level_up", new JSONObject().put("alias", "LevelUp").put("token", "tok-level"))
                        .put("Purchase", new JSONObject().put("alias", "Purchase").put("token", "tok-pay"))
                        .put("activation", new JSONObject().put("alias", "activation").put("token", "tok-act"))
                        .put("no_alias", new JSONObject().put("token", "tok-none")))
                .put("tiktok", new JSONObject().put("level_up", "ACHIEVE_LEVEL").put("cart", "AddToCart")));
    }

    private void initSDK(JSONObject config) throws Exception {
        initSDK(config, AreaCodeType.TYPE_ABROAD);
    }

    private void initSDK(JSONObject config, AreaCodeType area) {
        result = startInit(config, area);
    }

    /**
     * Init only completes after the agreement page's positive button is clicked, and the reporters
     * are only usable once initFinished turns true.
     */
    private void acceptAgreement() {
        UserAgreementActivity page = startedActivity(UserAgreementActivity.class);
        ((Button) page.findViewById(R.id.positiveButton)).performClick();
        await(() -> result.length() > 0);
        assertEquals("success", result.toString());
        await(() -> Boolean.TRUE.equals(ReportStrategy.INSTANCE.getInitFinished().getValue()));
    }

    @Test
    public void reportersStartFromTheConfigAndAnEventSentBeforeInitEndsIsSentAfter() throws Exception {
        initSDK(reportConfig(parkwayConfig("1001"), false));
        // the game reports while the user agreement is still open: held until the reporters are up
        assertTrue(LilithSDK.getInstance().report("level_up", null, "5"));
        acceptAgreement();

        await(() -> Adjust.getTrackedEvents().size() == 1);
        AdjustConfig adjustConfig = Adjust.getConfig();
        assertEquals("adj-app", adjustConfig.appToken);
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, adjustConfig.environment);
        // The comma-separated app_secret string is parsed into five numbers, the last being 55555.
        assertEquals(5, adjustConfig.appSecret.length);
        assertEquals(55555L, adjustConfig.appSecret[4]);
        assertEquals(null, adjustConfig.urlStrategy);
        assertEquals("product", Adjust.getSessionCallbackParameters().get("sdk_debug_mode"));
        assertEquals("0", Adjust.getThirdPartySharings().get(0).granularOptions.get("google_dma").get("eea"));

        AdjustEvent event = Adjust.getTrackedEvents().get(0);
        assertEquals("tok-level", event.eventToken);
        assertEquals("LevelUp", event.callbackParameters.get("new_event_name"));
        // The extra value "5" passed to report arrives as event_value1, and the alias becomes
        // new_event_name.
        assertEquals("5", event.callbackParameters.get("event_value1"));
        await(() -> TikTokBusinessSdk.getTrackedEvents().size() == 1);
        assertEquals("tt-ads-7", TikTokBusinessSdk.getConfig().ttAppId);
        // The configured ACHIEVE_LEVEL is expected to reach TikTok as the event name AchieveLevel.
        assertEquals("AchieveLevel", TikTokBusinessSdk.getTrackedEvents().get(0).getEventName());
    }

    @Test
    public void revenueReachesAdjustWithCurrencyAndTikTokAsAPurchase() throws Exception {
        initSDK(reportConfig(parkwayConfig("1001"), false));
        acceptAgreement();

        // Reported as "purchase" while the mapping key is "Purchase"; the test expects the Adjust
        // token tok-pay, with order-1 as event_value1.
        LilithSDK.getInstance().reportWithRevenue("purchase", null, "USD", 4.99, "order-1");

        await(() -> Adjust.getTrackedEvents().size() == 1 && TikTokBusinessSdk.getTrackedEvents().size() == 1);
        AdjustEvent event = Adjust.getTrackedEvents().get(0);
        assertEquals("tok-pay", event.eventToken);
        assertEquals(4.99, event.revenue, 0.0001);
        assertEquals("USD", event.currency);
        assertEquals("order-1", event.callbackParameters.get("event_value1"));
        TTBaseEvent purchase = TikTokBusinessSdk.getTrackedEvents().get(0);
        assertEquals("Purchase", purchase.getEventName());
        assertEquals("USD", purchase.getProperties().getString("currency"));
        assertEquals(4.99, purchase.getProperties().getDouble("value"), 0.0001);
    }

    @Test
    public void aNewPlayersRegistrationLifecycleAndDeepLinksReachTheReporters() throws Exception {
        initSDK(reportConfig(parkwayConfig("1001"), false));
        acceptAgreement();
        // The game activity is launched by a view intent carrying a campaign deep link, which
        // reportOnCreate should pass to Adjust and keep as the launch URI.
        Activity game = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("galnotra://open?campaign=spring"))).setup().get();

        LilithSDK.getInstance().reportOnCreate(game);
        LilithSDK.getInstance().reportPause(game);
        // Pause and resume are checked through Adjust's resumed state, each awaited because the
        // reporters act asynchronously.
        await(() -> !Adjust.isResumed());
        LilithSDK.getInstance().reportResume(game);
        await(() -> Adjust.isResumed());
        User[] user = new User[1];
        AccountServiceFactory.getInstance().loginOrRegister(game, new AbroadAutoLoginParams(), r -> user[0] = ((CallResult.Success<User>) r).getData());
        await(() -> user[0] != null);

        await(() -> Adjust.getTrackedEvents().size() == 1 && TikTokBusinessSdk.getTrackedEvents().size() == 1);
        assertEquals(Uri.parse("galnotra://open?campaign=spring"), Adjust.getDeepLinks().get(0));
        assertEquals("galnotra://open?campaign=spring", LilithSDK.getInstance().getReportCenter().getLaunchUri().toString());
        // Two sessions are counted after the pause and resume cycle.
        assertEquals(2, Adjust.getSessionCount());
        AdjustEvent register = Adjust.getTrackedEvents().get(0);
        assertEquals("tok-act", register.eventToken);
        // Registering a new player is sent under the activation token with new_event_name NewReg
        // and the new app uid as event_value1, and TikTok hears Registration.
        assertEquals("NewReg", register.callbackParameters.get("new_event_name"));
        assertEquals(String.valueOf(user[0].getAppUid()), register.callbackParameters.get("event_value1"));
        assertEquals("Registration", TikTokBusinessSdk.getTrackedEvents().get(0).getEventName());
    }

    @Test
    public void adidFromTheFirstSessionIsKeptAndRelayed() throws Exception {
        initSDK(reportConfig(parkwayConfig("1001"), false));
        acceptAgreement();

        // The adid Adjust reports must equal the one stored in the lilith_adjust_adid preferences
        // under key adid.
        await(() -> Adjust.getAdid() != null && Adjust.getAdid().equals(
                app.getSharedPreferences("lilith_adjust_adid", 0).getString("adid", null)));
        assertEquals(32, Adjust.getAdid().length());
        // the abroad module gave the reporters a Firebase app instance id
        await(() -> Adjust.getSessionCallbackParameters().containsKey("app_instance_id"));
        assertEquals(22, Adjust.getSessionCallbackParameters().get("app_instance_id").length());
    }

    @Test
    public void indiaReportingUsesTheIndiaUrlStrategy() throws Exception {
        initSDK(reportConfig(parkwayConfig("1001"), true));
        acceptAgreement();

        await(() -> Adjust.getConfig() != null);
        assertEquals(AdjustConfig.URL_STRATEGY_INDIA, Adjust.getConfig().urlStrategy);
    }

    @Test
    public void aMainlandBuildReadsTheImeiAndKeepsAdjustInChina() throws Exception {
        // india is true, yet the domestic area gives the China-only URL strategy, reads the IMEI
        // and adds no app_instance_id.
        initSDK(reportConfig(parkwayConfig("1001"), true), AreaCodeType.TYPE_DOMESTIC);
        acceptAgreement();

        await(() -> Adjust.getConfig() != null);
        assertEquals(AdjustConfig.URL_STRATEGY_CN_ONLY, Adjust.getConfig().urlStrategy);
        assertTrue(AdjustImei.isReadImei());
        assertEquals("0", Adjust.getSessionCallbackParameters().get("is_harmony"));
        assertFalse(Adjust.getSessionCallbackParameters().containsKey("app_instance_id"));
        // the OAID that the device stores later still reaches Adjust, after a collection too
        System.gc();
        ReportUtil.INSTANCE.putOaId(app, "oaid-7");
        await(() -> "oaid-7".equals(Adjust.getSessionCallbackParameters().get("oaid")));
    }

    @Test
    public void anEventMappedWithoutAliasIsNotSentToAdjustUnderNull() throws Exception {
        initSDK(reportConfig(parkwayConfig("1001"), false));
        acceptAgreement();

        LilithSDK.getInstance().report("no_alias", null);
        LilithSDK.getInstance().report("level_up", null);

        await(() -> Adjust.getTrackedEvents().size() == 1);
        // After the first event arrives, a short sleep gives a stray no_alias event time to show
        // up before the count is checked.
        Thread.sleep(200);
        List<AdjustEvent> events = Adjust.getTrackedEvents();
        assertEquals(1, events.size());
        assertEquals("tok-level", events.get(0).eventToken);
    }

    @Test
    public void reportersTheConfigLeavesOffAreNotStarted() throws Exception {
        initSDK(parkwayConfig("1001"));
        acceptAgreement();

        LilithSDK.getInstance().report("level_up", null);
        // Waits a fixed time for any late start or event, then checks that neither reporter was
        // configured. Component 9 must still be registered with ReporterCenter.
        Thread.sleep(300);
        await(() -> true);
        assertEquals(null, Adjust.getConfig());
        assertEquals(null, TikTokBusinessSdk.getConfig());
        assertFalse(Adjust.getTrackedEvents().size() > 0);
        assertNotNull(ReporterCenter.getInstance().getComponent(9));
    }
}
