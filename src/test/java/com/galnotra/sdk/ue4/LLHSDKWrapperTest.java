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
import android.widget.Button;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.compliance.ui.UserAgreementActivity;
import com.galnotra.sdk.example.ExampleWrapperNatives;
import com.galnotra.sdk.special.uiless.UILessAutoLoginActivity;
import com.galnotra.sdk.special.uiless.service.SendEmailCodeService;
import com.galnotra.sdk.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
    private static final String EMAIL = "wrapper@example.invalid";

    private Activity game;
    private LLHSDKWrapper wrapper;

    private Object[] heard(String callback) {
        await(() -> ExampleWrapperNatives.last(callback) != null);
        return ExampleWrapperNatives.last(callback);
    }

    private void startGame() throws Exception {
        ExampleWrapperNatives.RECEIVED.clear();
        UserManager.getInstance().setCurrentUser(null);
        server.parkway.putConfig(ENV_ID, parkwayConfig("1001"));
        LLHSDKWrapper.init(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper = new LLHSDKWrapper(game);
        wrapper.Login_initSDKConfig(ENV_ID);
        ((Button) startedActivity(UserAgreementActivity.class).findViewById(R.id.positiveButton)).performClick();
        assertArrayEquals(new Object[]{true, ""}, heard("InitSDKConfigCallback"));
    }

    private long login() {
        wrapper.Login_startLogin();
        startedActivity(UILessAutoLoginActivity.class);
        return (long) heard("LoginOnLoginFinish")[0];
    }

    private void runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SendEmailCodeService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void initLoginAndTheAgreementReachTheEngine() throws Exception {
        startGame();
        long uid = login();

        JSONObject user = new JSONObject(wrapper.Login_queryCurrentUser());
        assertEquals(uid, user.getLong("appUid"));
        assertTrue(user.getBoolean("isGuest"));
        assertTrue(wrapper.Login_isCurrentUserNewReg());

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
        wrapper.Mail_startBindEmail(EMAIL, server.account.lastCode(EMAIL));
        runStartedService();
        assertEquals(true, heard("EmailOnBindEmailFinish")[0]);
        assertEquals(EMAIL, server.account.user(uid).bindings.get("1/1"));
    }

    @Test
    public void anUnpaidGooglePurchaseNamesGooglePayInThePayTypeSlot() throws Exception {
        startGame();
        login();

        wrapper.Pay_startGooglePay("sku.gems", "order-1");
        Object[] pay = heard("PayOnPayFinished");
        assertEquals(false, pay[0]);
        assertEquals("sku.gems", pay[3]);
        assertEquals(PayType.TYPE_GOOGLE.getPayType(), pay[5]);
    }

    @Test
    public void forumAndRedPointMessagesReachTheEngine() throws Exception {
        startGame();
        setMetaData(ForumConfig.META_HOST, server.url());
        setMetaData(ForumConfig.META_ENV_ID, "forum-env");
        server.gameKit.putForum("forum-env", new JSONObject().put("home_url", "/forum/home").put("page_url", "/forum/board"));

        wrapper.SDKForumInit(game);
        wrapper.SDKForum_LLFLogin("880001", "tok-1", "{}", "42", 0, "s1");
        wrapper.SDKForum_LLFShow();
        startedActivity(ForumActivity.class);
        assertEquals(LLFCallback.CODE_SHOW, heard("ForumOnRceiveMsg")[0]);

        game.sendBroadcast(new Intent(game.getPackageName() + ".lilithpsp.redpoint").putExtra("unack_num", 3));
        assertArrayEquals(new Object[]{3}, heard("PspOnRceiveMsg"));
    }

    @Test
    public void deviceAndAppFactsAndTheLocaleComeFromThisMachineAndTheConfig() throws Exception {
        startGame();

        assertEquals("7", wrapper.AppUtils_getGameID());
        assertEquals("official", wrapper.AppUtils_getChannelID());
        assertEquals("1001", wrapper.AppUtils_getAppId());
        assertEquals(TimeZone.getDefault().getID(), wrapper.DeviceUtils_getTimezoneName());

        wrapper.Localization_setLocale("fr", "FR");
        assertTrue(wrapper.Localization_getLocale(), wrapper.Localization_getLocale().contains("\"fr\""));
    }

    @Test
    public void sharesWithoutAModuleFailAndDeepLinksKeepTheirQuery() throws Exception {
        startGame();
        // no deferred link: the fetch of the constructor leaves the link as it was
        assertNull(LLHSDKWrapper.StartDeepLink);

        wrapper.Misc_FacebookSharePhoto("/sdcard/shot.png");
        assertArrayEquals(new Object[]{"/sdcard/shot.png", false}, heard("MiscOnFacebookPhotoShared"));

        LLHSDKWrapper.handleDeepLinkData(Uri.parse("game://open?room=5"));
        assertEquals("room=5", LLHSDKWrapper.StartDeepLink);
        assertFalse(wrapper.Misc_CheckSelfPermission("android.permission.CAMERA"));
    }
}
