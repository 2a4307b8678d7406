/*
 * Drives LLHSDKWrapper the way a game's Java layer would under Robolectric, and checks what comes
 * back through its native callbacks, which the ExampleWrapperNatives shadow records by callback
 * name. Every test first runs startGame, which serves a parkway config, inits the wrapper, accepts
 * the agreement and waits for the init callback. Most tests then log in before exercising one
 * area: email binding, Google pay, forum and red point, the personal info page, device facts, deep
 * links or reports. Tests then read the server's routes back to confirm side effects such as a
 * bound email or reported logs.
 */
package com.galnotra.sdk.ue4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.report.ReporterCenterTest;
import com.galnotra.sdk.base.web.SDKFullScreenWebActivity;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.compliance.ui.UserAgreementActivity;
import com.galnotra.sdk.example.ExampleWrapperNatives;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.galnotra.sdk.special.uiless.UILessAutoLoginActivity;
import com.galnotra.sdk.special.uiless.service.SendEmailCodeService;
import com.galnotra.sdk.stub.server.ReportRoutes;
import com.galnotra.sdk.testing.SdkTest;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import sh.lilith.lilithforum.ForumActivity;
import sh.lilith.lilithforum.ForumConfig;
import sh.lilith.lilithforum.LLFCallback;

/**
 * The engine's way in: the game's Java layer calls LLHSDKWrapper and hears its native callbacks
 * (here the example game's shadow of them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleWrapperNatives.class)
public class LLHSDKWrapperTest extends SdkTest {
    /**
     * One address is used both to request the code and to bind, so the code read back from
     * server.account matches the one that went out.
     */
    private static final String EMAIL = "wrapper@example.invalid";

    private Activity game;
    private LLHSDKWrapper wrapper;

    /**
     * Waits until ExampleWrapperNatives holds a last call for the named callback, then returns
     * that call's arguments. The wait is needed because the answer may not be there yet when the
     * triggering wrapper call returns.
     */
    private Object[] heard(String callback) {
        await(() -> ExampleWrapperNatives.last(callback) != null);
        return ExampleWrapperNatives.last(callback);
    }

    /**
     * The default game is app id 1001, which deviceAndAppFacts later reads back through
     * AppUtils_getAppId.
     */
    private void startGame() throws Exception {
        startGame(parkwayConfig("1001"));
    }

    private void startGame(JSONObject config) throws Exception {
        // Clearing the recorded callbacks and the signed-in user first keeps an earlier test's
        // calls or player from satisfying heard or from turning login into something other than a
        // fresh auto login.
        ExampleWrapperNatives.RECEIVED.clear();
        UserManager.getInstance().setCurrentUser(null);
        // The config must be served under ENV_ID before init, because Login_initSDKConfig fetches
        // it from there.
        server.parkway.putConfig(ENV_ID, config);
        LLHSDKWrapper.init(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper = new LLHSDKWrapper(game);
        // Init shows the user agreement, and only the click on its positive button lets init
        // finish. The callback then carries true and an empty message.
        wrapper.Login_initSDKConfig(ENV_ID);
        ((Button) startedActivity(UserAgreementActivity.class).findViewById(R.id.positiveButton)).performClick();
        assertArrayEquals(new Object[]{true, ""}, heard("InitSDKConfigCallback"));
    }

    /**
     * With no current user, Login_startLogin opens UILessAutoLoginActivity. The finish callback's
     * first argument is the new uid, and the first test shows it belongs to a guest.
     */
    private long login() {
        wrapper.Login_startLogin();
        startedActivity(UILessAutoLoginActivity.class);
        return (long) heard("LoginOnLoginFinish")[0];
    }

    /**
     * The email calls start SendEmailCodeService instead of doing the work inline, and Robolectric
     * does not run started services. This method takes the next started intent and runs create and
     * onStartCommand by hand, so each email call needs its own run.
     */
    private void runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SendEmailCodeService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void initLoginAndTheAgreementReachTheEngine() throws Exception {
        startGame();
        long uid = login();

        // Login_queryCurrentUser returns the player as JSON. A fresh auto login is a guest and
        // also counts as newly registered.
        JSONObject user = new JSONObject(wrapper.Login_queryCurrentUser());
        assertEquals(uid, user.getLong("appUid"));
        assertTrue(user.getBoolean("isGuest"));
        assertTrue(wrapper.Login_isCurrentUserNewReg());

        // The V2 confirm view reuses the agreement screen. Accepting it answers with the single
        // value true.
        wrapper.Login_startProtocolViewV2Confirm();
        ((Button) startedActivity(UserAgreementActivity.class).findViewById(R.id.positiveButton)).performClick();
        assertArrayEquals(new Object[]{true}, heard("LoginOnUserDoInProtocolView"));
    }

    @Test
    public void anEmailCodeGoesOutAndTheEmailIsBound() throws Exception {
        startGame();
        long uid = login();

        wrapper.Mail_startSendEmailCode(EMAIL);
        runStartedService();
        assertEquals(true, heard("EmailOnSendEmailCode")[0]);
        // The code comes from the account route's record for EMAIL, so binding succeeds only if
        // the send before it reached the server.
        wrapper.Mail_startBindEmail(EMAIL, server.account.lastCode(EMAIL));
        runStartedService();
        assertEquals(true, heard("EmailOnBindEmailFinish")[0]);
        // The account route keeps the email binding under the key 1/1.
        assertEquals(EMAIL, server.account.user(uid).bindings.get("1/1"));
    }

    @Test
    public void anUnpaidGooglePurchaseNamesGooglePayInThePayTypeSlot() throws Exception {
        startGame();
        login();

        // With no completed purchase the pay fails. The test checks that slot 0 is false, slot 3
        // echoes the sku and slot 5 carries Google's pay type.
        wrapper.Pay_startGooglePay("sku.gems", "order-1");
        Object[] pay = heard("PayOnPayFinished");
        assertEquals(false, pay[0]);
        assertEquals("sku.gems", pay[3]);
        assertEquals(PayType.TYPE_GOOGLE.getPayType(), pay[5]);
    }

    @Test
    public void forumAndRedPointMessagesReachTheEngine() throws Exception {
        startGame();
        // The host and env id go in as meta data under ForumConfig's keys, and the forum's page
        // urls are served for that env id, all before SDKForumInit reads them.
        setMetaData(ForumConfig.META_HOST, server.url());
        setMetaData(ForumConfig.META_ENV_ID, "forum-env");
        server.gameKit.putForum("forum-env", new JSONObject().put("home_url", "/forum/home").put("page_url", "/forum/board"));

        wrapper.SDKForumInit(game);
        // The forum login comes before Show. Show is answered with CODE_SHOW once ForumActivity
        // has started.
        wrapper.SDKForum_LLFLogin("880001", "tok-1", "{}", "42", 0, "s1");
        wrapper.SDKForum_LLFShow();
        startedActivity(ForumActivity.class);
        assertEquals(LLFCallback.CODE_SHOW, heard("ForumOnRceiveMsg")[0]);

        // The red point broadcast's action is the package name plus .lilithpsp.redpoint. Its
        // unack_num of 3 reaches the engine as the callback's only argument.
        game.sendBroadcast(new Intent(game.getPackageName() + ".lilithpsp.redpoint").putExtra("unack_num", 3));
        assertArrayEquals(new Object[]{3}, heard("PspOnRceiveMsg"));
    }

    /**
     * The SDK browser keeps its WebView as the first child of container_webview. This helper
     * returns the last URL that WebView loaded, parsed so its query can be read.
     */
    private static Uri loadedUrl(Activity browser) {
        WebView webView = (WebView) ((ViewGroup) browser.findViewById(R.id.container_webview)).getChildAt(0);
        return Uri.parse(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void thePersonalInfoPageCarriesTheGamesEnvIds() throws Exception {
        JSONObject config = parkwayConfig("1001");
        String page = server.web.putPage("personal", "<html><body>personal info</body></html>");
        // The personal info url is replaced by a served page, so the test can tell the wrapper's
        // query parameters apart from the page's own address.
        config.getJSONObject("parkway").put("user_agreement", new JSONObject().put("personal_info_url", page));
        startGame(config);

        wrapper.Misc_ShowPersonalInfo("im-1", "forum-1");
        Uri loaded = loadedUrl(startedActivity(SDKFullScreenWebActivity.class));
        // Clearing the query must give back the page exactly, which shows the wrapper adds only
        // parameters and leaves the path alone.
        assertEquals(page, loaded.buildUpon().clearQuery().build().toString());
        assertEquals("im-1", loaded.getQueryParameter("im_env_id"));
        assertEquals("forum-1", loaded.getQueryParameter("forum_env_id"));

        // no forum id: none in the query
        wrapper.Misc_ShowPersonalInfo("im-1", "");
        // An empty forum id yields no forum_env_id parameter, not an empty one.
        loaded = loadedUrl(startedActivity(SDKFullScreenWebActivity.class));
        assertNull(loaded.getQueryParameter("forum_env_id"));
    }

    @Test
    public void deviceAndAppFactsAndTheLocaleComeFromThisMachineAndTheConfig() throws Exception {
        startGame();

        // The game id and channel come from the served parkway config. The timezone name comes
        // from the JVM's default.
        assertEquals("7", wrapper.AppUtils_getGameID());
        assertEquals("official", wrapper.AppUtils_getChannelID());
        assertEquals("1001", wrapper.AppUtils_getAppId());
        assertEquals(TimeZone.getDefault().getID(), wrapper.DeviceUtils_getTimezoneName());

        wrapper.Localization_setLocale("fr", "FR");
        // The locale is read back as JSON text, so the check looks for the quoted language code.
        // The assertion message shows the whole text on failure.
        assertTrue(wrapper.Localization_getLocale(), wrapper.Localization_getLocale().contains("\"fr\""));
    }

    @Test
    public void sharesWithoutAModuleFailAndDeepLinksKeepTheirQuery() throws Exception {
        startGame();
        // no deferred link: the fetch of the constructor leaves the link as it was
        assertNull(LLHSDKWrapper.StartDeepLink);

        wrapper.Misc_FacebookSharePhoto("/sdcard/shot.png");
        // With no Facebook share module, the share fails at once, and the engine hears the photo
        // path and false.
        assertArrayEquals(new Object[]{"/sdcard/shot.png", false}, heard("MiscOnFacebookPhotoShared"));

        LLHSDKWrapper.handleDeepLinkData(Uri.parse("game://open?room=5"));
        assertEquals("room=5", LLHSDKWrapper.StartDeepLink);
        // Robolectric grants no runtime permissions unless told to, so the camera check is false.
        assertFalse(wrapper.Misc_CheckSelfPermission("android.permission.CAMERA"));
    }

    @Test
    public void theReportGroupReachesSlsAdjustAndTikTok() throws Exception {
        // The parkway config is extended with an SLS log level and the game_sls_report switch,
        // which the debug event reported below relies on.
        JSONObject config = ReporterCenterTest.reportConfig(parkwayConfig("1001"), false);
        config.getJSONObject("parkway").put("sls_log", new JSONObject().put("log_level", "1"));
        config.getJSONObject("parkway").getJSONObject("feature_switch").put("game_sls_report", 1);
        startGame(config);
        long uid = login();
        // Reports are sent only after the SLS error client exists and its token refresh has
        // succeeded.
        await(() -> AliLogerLocalParmsCenter.logSDKErrorClient != null && AliLogerLocalParmsCenter.getInstance().isRefreshTokenSucceed());

        wrapper.ReportVipRoleInfo("role-9", "Aster");
        assertTrue(wrapper.Report_reportToLilithImmediate("stage_clear", "3", "hard"));
        assertTrue(wrapper.Report_reportJsonToLilithImmediate("shop_open", "{\"tab\":2}"));
        assertTrue(wrapper.Report_reportToThirdParty("level_up", "10"));
        assertTrue(wrapper.Report_reportRevenueToThirdParty("purchase", "USD", 0.99, "order-9"));
        assertTrue(wrapper.Report_reportGameDebugEvent("lua", "nil value at line 3", 4));

        JSONObject role = awaitLog(ReportRoutes.ERROR_LOGSTORE, "role_info_re");
        assertEquals("1001-" + uid, role.getString("open_id"));
        // server_id comes out as world-0 although the call passes no server.
        assertEquals("role-9 world-0", role.getString("role_id") + " " + role.getString("server_id"));
        assertTrue(role.getString("custom_content"), role.getString("custom_content").contains("roleName='Aster'"));
        // The two awaitLog calls each fetch the same stage_clear log, one for each event value.
        assertEquals("3 hard", awaitLog("client-official", "stage_clear").getString("event_value1") + " "
                + awaitLog("client-official", "stage_clear").getString("event_value2"));
        assertEquals("{\"tab\":2}", awaitLog("client-official", "shop_open").getString("custom_content"));
        await(() -> !server.report.logs(ReportRoutes.GAME_LOGSTORE).isEmpty());
        assertEquals("nil value at line 3", server.report.logs(ReportRoutes.GAME_LOGSTORE).get(0).getString("log_desc"));

        // the new player's registration, then the two reports
        await(() -> Adjust.getTrackedEvents().size() == 3 && TikTokBusinessSdk.getTrackedEvents().size() == 3);
        // Three events are tracked: the new player's registration plus the two reports. The tokens
        // tok-level and tok-pay pick out the level and purchase events.
        AdjustEvent level = Adjust.getTrackedEvents().stream().filter(e -> e.eventToken.equals("tok-level")).findFirst().get();
        AdjustEvent purchase = Adjust.getTrackedEvents().stream().filter(e -> e.eventToken.equals("tok-pay")).findFirst().get();
        assertEquals("10", level.callbackParameters.get("event_value1"));
        assertEquals("tok-pay USD order-9", purchase.eventToken + " " + purchase.currency + " " + purchase.callbackParameters.get("event_value1"));
        assertEquals(0.99, purchase.revenue, 0.0001);
        // TikTok event names are compared as a set, so the order in which they were tracked does
        // not matter.
        Set<String> tiktok = new HashSet<>();
        for (TTBaseEvent event : TikTokBusinessSdk.getTrackedEvents()) {
            tiktok.add(event.getEventName());
        }
        assertEquals(new HashSet<>(Arrays.asList("Registration", "AchieveLevel", "Purchase")), tiktok);
    }
}
