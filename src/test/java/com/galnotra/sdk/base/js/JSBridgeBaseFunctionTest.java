/*
 * Drives the v1 VIP page's parkJSBridge object directly, as the page script would, and reads each
 * reply from the last javascript URL the WebView loaded. openPage must run first: it starts the
 * SDK, logs a player in by email, opens LilithVipActivity and takes the bridge from its WebView.
 * answer() and answer(func) parse the JSON passed to parkJSBridgeCallback; the func form waits
 * because some calls reply from another thread. started() pops the next activity the page
 * launched. whitelist is read by parkwayConfig, so a test must fill it before openPage to make the
 * page a non-whitelisted origin.
 */
package com.galnotra.sdk.base.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.account.ui.BindActivity;
import com.galnotra.sdk.base.activity.LilithScanActivity;
import com.galnotra.sdk.base.js.media.MediaPermissionHelper;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.vip.LilithVipActivity;
import com.galnotra.sdk.base.vip.VipServiceImpl;
import com.galnotra.sdk.base.web.SDKFullScreenWebActivity;
import com.galnotra.sdk.base.web.WebViewParams;
import com.galnotra.sdk.common.constant.AreaCodeType;
import sh.lilith.lilithpsp.PSPWebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;


/**
 * A page calls the old bridge, parkJSBridge, as its script does in the v1 VIP centre (the page
 * that hosts it), and reads what comes back to its parkJSBridgeCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeBaseFunctionTest extends AccountTest {
    private static final String EMAIL = "bridge@example.invalid";

    /**
     * Served as web_url_list; it stays empty unless a test adds hosts before openPage, and an
     * empty list lets every page get player data.
     */
    private final JSONArray whitelist = new JSONArray();
    private ActivityController<LilithVipActivity> page;
    private WebView webView;
    private JSBridgeBaseFunction bridge;
    private User player;

    /**
     * Turns the VIP entrance on, points the upload URL (fau_url) at the test server and serves a
     * one-line VIP page, so startVipActivity has something to open.
     */
    @Override
    protected JSONObject parkwayConfig(String appId) throws Exception {
        JSONObject config = super.parkwayConfig(appId);
        JSONObject parkway = config.getJSONObject("parkway");
        parkway.getJSONObject("feature_switch").put("show_vip_entrance", 1);
        parkway.getJSONObject("base_url").put("web_url_list", whitelist).put("fau_url", server.url() + "/");
        parkway.put("vip_service", new JSONObject().put("api", server.web.vipApi())
                .put("web", server.web.putPage("vip", "<html><body>VIP</body></html>")));
        return config;
    }

    /**
     * Order matters: the player must be logged in before the VIP activity starts. The activity is
     * built from the intent startVipActivity queued, and the bridge is fetched after setup, once
     * the WebView has registered it.
     */
    private void openPage() throws Exception {
        AccountService service = startSdk(AreaCodeType.TYPE_ABROAD);
        player = emailLogin(service, EMAIL);
        VipServiceImpl.INSTANCE.startVipActivity(game);
        page = Robolectric.buildActivity(LilithVipActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        webView = page.get().findViewById(R.id.lilith_sdk_vip_webview);
        bridge = (JSBridgeBaseFunction) shadowOf(webView).getJavascriptInterface("parkJSBridge");
        // Drops what is still queued as started, so later started() calls return only screens the
        // bridge opens.
        shadowOf(game).clearNextStartedActivities();
    }

    /** The answer the page's parkJSBridgeCallback got last. */
    private JSONObject answer() throws Exception {
        // Replies may be loaded from a main-looper post, so the looper is drained first. The URL
        // is cut between the prefix and the final ")" and percent-decoded: for example,
        // javascript:parkJSBridgeCallback({"code":0}) gives {"code":0}.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:parkJSBridgeCallback(";
        assertTrue(url, url.startsWith(prefix));
        return new JSONObject(Uri.decode(url.substring(prefix.length(), url.length() - 1)));
    }

    /** Waits for the answer to func, which some calls send from another thread. */
    private JSONObject answer(String func) throws Exception {
        // Polls until the decoded URL contains "func":"<func>", so an older reply still sitting in
        // the WebView is not mistaken for this one.
        await(() -> {
            String url = shadowOf(webView).getLastLoadedUrl();
            return url != null && Uri.decode(url).contains("\"func\":\"" + func + "\"");
        });
        return answer();
    }

    /**
     * Idles the main looper first because the bridge starts activities from posted tasks.
     */
    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page.get()).getNextStartedActivity();
    }

    @Test
    public void pageOpensPagesScreensAndTheScannerAndHearsEachAnswer() throws Exception {
        openPage();
        String news = server.web.putPage("news", "<html><body>news</body></html>");
        bridge.openWebview("{\"func\":\"onOpened\",\"url\":\"" + news + "\",\"title\":\"News\",\"showCloseBtn\":false}");
        assertEquals(0, answer("onOpened").getInt("code"));
        Intent browser = started();
        assertEquals(SDKFullScreenWebActivity.class.getName(), browser.getComponent().getClassName());
        WebViewParams params = (WebViewParams) browser.getSerializableExtra("extra_params");
        assertEquals(news, params.getUrl());
        assertEquals("News", params.getTitle());
        assertFalse(params.getShowCloseBtn());

        // With no url field the bridge answers -400. The plain answer() is used, since the
        // expected reply carries no new func to wait on.
        bridge.openWebview("{\"func\":\"onOpened\"}");
        assertEquals(-400, answer().getInt("code"));

        bridge.openNativeBindView("{\"func\":\"onBind\"}");
        assertEquals(0, answer("onBind").getInt("code"));
        assertEquals(BindActivity.class.getName(), started().getComponent().getClassName());

        bridge.openNativeSwitchAccountView("{\"func\":\"onSwitch\"}");
        assertEquals(0, answer("onSwitch").getInt("code"));
        assertTrue(started().getComponent().getClassName().endsWith("SwitchAccountActivity"));

        // the QR scanner is the scan login of the saved account
        bridge.openNativeQRCodeScanner("{}");
        Intent scan = started();
        assertEquals(LilithScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is opened for the logged-in player's app uid, passed as the app_uid extra.
        assertEquals(player.getAppUid(), scan.getLongExtra("app_uid", 0));

        // no whitelist served: the page gets the player
        bridge.getUserInfo("{\"func\":\"onUser\"}");
        JSONObject user = answer("onUser").getJSONObject("data");
        assertEquals(player.getAppUid(), user.getLong("appUid"));
        assertEquals(player.getUserInfo().getLilithId(), user.getString("lilithId"));

        // customer service, once the game set it up, with the page's ext and the web source
        server.gameKit.supportReplies(player.getAppUid(), 1);
        // Customer service must be set up before openNativePSP; waiting for the first unread count
        // makes sure setup finished with the one reply the server holds.
        java.util.List<Integer> unread = new java.util.ArrayList<>();
        com.galnotra.sdk.LilithSDK.getInstance().setUpCustomerService("psp-app", unread::add);
        await(() -> !unread.isEmpty());
        // ext arrives as a JSON string inside the message, so its quotes are escaped twice: once
        // for Java and once for the outer JSON.
        bridge.openNativePSP("{\"func\":\"onPsp\",\"ext\":\"{\\\"faq\\\":7}\"}");
        assertEquals(0, answer("onPsp").getInt("code"));
        PSPWebActivity psp = startedActivity(PSPWebActivity.class);
        JSONObject ext = new JSONObject(Uri.parse(shadowOf(psp.getWebView()).getLastLoadedUrl()).getQueryParameter("ext_info"));
        // The ext_info query parameter holds the page's faq of 7 plus a source of 2 added by the
        // bridge, compared together as "7 2".
        assertEquals("7 2", ext.getInt("faq") + " " + ext.getInt("source"));

        // closeCurrentWeb true makes the bridge finish the VIP page after handing the URL to a
        // view intent.
        bridge.openExternalBrowser("{\"func\":\"onBrowser\",\"url\":\"https://example.test/a\",\"closeCurrentWeb\":true}");
        assertEquals(0, answer("onBrowser").getInt("code"));
        assertEquals("https://example.test/a", started().getDataString());
        assertTrue(page.get().isFinishing());

        // with no player the page hears a failure rather than waiting
        UserManager.getInstance().setCurrentUser(null);
        bridge.getUserInfo("{\"func\":\"onNobody\"}");
        assertEquals(-1, answer("onNobody").getInt("code"));
    }

    @Test
    public void aPageOutsideTheWhitelistGetsNoTokensButItsSystemInfo() throws Exception {
        // Any entry makes the list non-empty; the served VIP page's host is not in it, so the page
        // counts as outside.
        whitelist.put("example.test");
        openPage();
        bridge.getUserInfo("{\"func\":\"onUser\"}");
        // The refusal is awaited under the bridge method's name rather than the page's onUser,
        // because that is the func the ERR_SAFETY reply carries.
        assertEquals(JSBridgeBaseFunction.ERR_SAFETY, answer("getUserInfo").getInt("code"));
        bridge.getCommonInfo("{\"func\":\"onCommon\"}");
        assertEquals(JSBridgeBaseFunction.ERR_SAFETY, answer("getCommonInfo").getInt("code"));

        // System info is not gated by the whitelist; the orientation reads portrait under
        // Robolectric's default configuration.
        bridge.getSystemInfo("{\"func\":\"onSystem\"}");
        JSONObject system = answer("onSystem").getJSONObject("data");
        assertEquals(app.getPackageName(), system.getString("packageName"));
        assertEquals("portrait", system.getString("deviceOrientation"));
    }

    @Test
    public void deviceLifecycleMediaAndShareAnswerThePage() throws Exception {
        openPage();
        // The round trip through the clipboard shows that the paste reply nests the text under
        // data.data.
        bridge.setClipboardData("{\"func\":\"onCopy\",\"data\":\"GIFT-7\"}");
        assertEquals(0, answer("onCopy").getInt("code"));
        bridge.getClipboardData("{\"func\":\"onPaste\"}");
        assertEquals("GIFT-7", answer("onPaste").getJSONObject("data").getString("data"));
        // a toast message that is not JSON is dropped, and the page goes on
        bridge.showToast("Saved");
        shadowOf(Looper.getMainLooper()).idle();

        // The bridge hides the VIP title bar view itself, so the test reads its visibility
        // straight from the layout.
        bridge.hideNavigationBar("{\"func\":\"hideNavigationBar\"}");
        assertEquals(0, answer("hideNavigationBar").getInt("code"));
        assertEquals(android.view.View.GONE, page.get().findViewById(R.id.lilith_sdk_vip_titlebar).getVisibility());

        // addEventListener maps the viewWillDisappear event to the callback name onHide. Pausing
        // the activity then fires that callback with code 0; resume restores the page for the
        // steps that follow.
        bridge.addEventListener("{\"func\":\"listen\",\"viewWillDisappear\":\"onHide\"}");
        shadowOf(Looper.getMainLooper()).idle();
        page.pause();
        assertEquals(0, answer("onHide").getInt("code"));
        page.resume();

        // the album: refused, then granted and a picture chosen, its info read, uploaded and saved
        bridge.requestAlbumAuthorization("{\"func\":\"onAlbum\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(page.get()).getLastRequestedPermission();
        // The denial array must match the requested permissions one for one; every entry denied
        // yields -403 for the album request.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        page.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(-403, answer("onAlbum").getInt("code"));

        // With the media permissions granted, chooseMedia skips the permission prompt and launches
        // an ACTION_GET_CONTENT chooser directly.
        shadowOf(app).grantPermissions(MediaPermissionHelper.getMediaPermissions());
        bridge.chooseMedia("{\"func\":\"onChosen\",\"type\":\"image\"}");
        Intent chooser = started();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        File picture = new File(app.getCacheDir(), "gift.png");
        // A real 40x30 PNG is written so that the decoded width and height and the file size can
        // be checked against the reply.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(page.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        JSONObject chosen = answer("onChosen").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(40, chosen.getInt("width"));
        assertEquals(30, chosen.getInt("height"));
        assertEquals(picture.length(), chosen.getLong("size"));

        // The upload goes to the fau_url set in parkwayConfig, and the returned CDN url must match
        // a file the server stored.
        bridge.uploadFileToFAU("{\"func\":\"onUploaded\",\"path\":\"" + chosen.getString("path") + "\"}");
        String cdn = answer("onUploaded").getJSONObject("data").getString("url");
        assertTrue(server.gameKit.uploadedFile(cdn) != null);

        bridge.getImageInfo("{\"func\":\"onInfo\",\"path\":\"" + chosen.getString("path") + "\"}");
        assertEquals(30, answer("onInfo").getJSONObject("data").getInt("height"));
        bridge.saveMediaToAlbum("{\"func\":\"onSaved\",\"path\":\"" + chosen.getString("path") + "\"}");
        assertTrue(answer("onSaved").getJSONObject("data").getString("path").startsWith("parkjsbridge://media/external/images/media/"));

        // WeChat is not on this device
        bridge.canIOpen("{\"func\":\"onCan\",\"platform\":3}");
        assertFalse(answer("onCan").getJSONObject("data").getBoolean("canOpen"));
        bridge.share("{\"func\":\"onShared\",\"platform\":3,\"type\":\"text\",\"summary\":\"Join me\"}");
        // Sharing to the missing platform fails with -3, while canIOpen reported it unavailable.
        assertEquals(-3, answer("onShared").getInt("code"));
    }
}
