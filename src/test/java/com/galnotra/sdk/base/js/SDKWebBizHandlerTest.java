/*
 * Exercises SDKWebBizHandler through the SDK's full-screen browser. openPageLoggedIn starts the
 * SDK, logs in by email and opens SDKFullScreenWebActivity on a served page. ask posts a message
 * to the LLWebView's parkJSBridge interface, as the page script would, and parses the JSON from
 * the next parkJSBridgeCallback URL. whitelist feeds parkwayConfig and must be filled before
 * openPageLoggedIn to put the page outside the allowed hosts.
 */
package com.galnotra.sdk.base.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.base.activity.LilithScanActivity;
import com.galnotra.sdk.base.js.media.MediaPermissionHelper;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.web.SDKFullScreenWebActivity;
import com.galnotra.sdk.base.web.WebViewParams;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.webkit.LLWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;


/**
 * A page of the SDK's browser asks for business info through LLWebJSBridge, which SDKWebBizHandler
 * answers for pages of the served whitelist.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKWebBizHandlerTest extends AccountTest {
    private static final String EMAIL = "web@example.invalid";

    /**
     * Empty by default, which lets the served page get user data; adding any host that is not the
     * test server's makes it refused.
     */
    private JSONArray whitelist = new JSONArray();
    private SDKFullScreenWebActivity page;
    private LLWebView webView;

    @Override
    protected JSONObject parkwayConfig(String appId) throws Exception {
        JSONObject config = super.parkwayConfig(appId);
        config.getJSONObject("parkway").getJSONObject("base_url").put("web_url_list", whitelist);
        return config;
    }

    /**
     * Login comes before the browser opens, so the handler has a current user. The activity is
     * taken from the one the SDK started.
     */
    private User openPageLoggedIn() throws Exception {
        AccountService service = startSdk(AreaCodeType.TYPE_ABROAD);
        User user = emailLogin(service, EMAIL);
        String url = server.web.putPage("biz", "<html><body>biz</body></html>");
        LilithSDK.getInstance().startFullScreenBrowserActivity(game, url, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        page = startedActivity(SDKFullScreenWebActivity.class);
        // The LLWebView is added at runtime as the first child of container_webview rather than
        // found by its own id.
        webView = (LLWebView) ((ViewGroup) page.findViewById(R.id.container_webview)).getChildAt(0);
        return user;
    }

    /** Posts as the page's script does and waits for the answer to that call. */
    private JSONObject ask(String func) throws Exception {
        return ask(func, "{\"func\":\"" + func + "\"}");
    }

    /**
     * The wait checks the raw URL for the func name anywhere in it. Once it matches, the looper is
     * idled and the payload between the prefix and the trailing ")" is decoded as JSON.
     */
    private JSONObject ask(String func, String message) throws Exception {
        ((LLWebView.JSInterface) shadowOf(webView).getJavascriptInterface("parkJSBridge"))
                .postMessage(message);
        String prefix = "javascript:parkJSBridgeCallback(";
        await(() -> {
            String url = shadowOf(webView).getLastLoadedUrl();
            return url != null && url.startsWith(prefix) && url.contains(func);
        });
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        return new JSONObject(Uri.decode(url.substring(prefix.length(), url.length() - 1)));
    }

    @Test
    public void pageGetsTheUserAndTheSystemInfo() throws Exception {
        User user = openPageLoggedIn();
        JSONObject userInfo = ask("getUserInfo");
        assertEquals(0, userInfo.getInt("code"));
        assertEquals(user.getAppUid(), userInfo.getJSONObject("data").getLong("appUid"));
        assertEquals(user.getAppToken(), userInfo.getJSONObject("data").getString("appToken"));
        assertEquals(EMAIL, userInfo.getJSONObject("data").getString("account"));

        JSONObject system = ask("getSystemInfo");
        assertEquals(0, system.getInt("code"));
        assertEquals(app.getPackageName(), system.getJSONObject("data").getString("packageName"));
        assertEquals("portrait", system.getJSONObject("data").getString("deviceOrientation"));
    }

    @Test
    public void aPageOutsideTheWhitelistGetsNoUserInfo() throws Exception {
        // A whitelist without the test server's host makes getUserInfo answer -1 with no user
        // fields, yet getSystemInfo still answers 0.
        whitelist.put("example.test");
        openPageLoggedIn();
        JSONObject userInfo = ask("getUserInfo");
        assertEquals(-1, userInfo.getInt("code"));
        assertTrue(userInfo.optJSONObject("data") == null || userInfo.getJSONObject("data").length() == 0);
        assertEquals(0, ask("getSystemInfo").getInt("code"));
    }

    /**
     * Idles first because the handler launches activities from main-looper posts.
     */
    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void pageOpensPagesScreensTheScannerAndTheAlbumThroughTheSdk() throws Exception {
        User user = openPageLoggedIn();
        String news = server.web.putPage("news", "<html><body>news</body></html>");
        assertEquals(0, ask("openWebview", "{\"func\":\"openWebview\",\"url\":\"" + news
                + "\",\"title\":\"News\",\"showCloseBtn\":false}").getInt("code"));
        Intent browser = started();
        assertEquals(SDKFullScreenWebActivity.class.getName(), browser.getComponent().getClassName());
        WebViewParams params = (WebViewParams) browser.getSerializableExtra("extra_params");
        assertEquals(news, params.getUrl());
        assertEquals("News", params.getTitle());
        assertFalse(params.getShowCloseBtn());

        assertEquals(0, ask("openNativeSwitchAccountView").getInt("code"));
        assertTrue(started().getComponent().getClassName().endsWith("SwitchAccountActivity"));
        assertEquals(0, ask("openNativeQRCodeScanner").getInt("code"));
        Intent scan = started();
        assertEquals(LilithScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(user.getAppUid(), scan.getLongExtra("app_uid", 0));

        // the chooser answers the browser, which hands the picture to the page
        shadowOf(app).grantPermissions(MediaPermissionHelper.getMediaPermissions());
        ((LLWebView.JSInterface) shadowOf(webView).getJavascriptInterface("parkJSBridge"))
                .postMessage("{\"func\":\"chooseMedia\",\"type\":\"image\"}");
        Intent chooser = started();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        File picture = new File(app.getCacheDir(), "event.png");
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The result goes to the browser activity, which forwards it to the handler; the reply is
        // the first one whose decoded URL contains "list".
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String prefix = "javascript:parkJSBridgeCallback(";
        await(() -> Uri.decode(shadowOf(webView).getLastLoadedUrl()).contains("\"list\""));
        String url = shadowOf(webView).getLastLoadedUrl();
        JSONObject chosen = new JSONObject(Uri.decode(url.substring(prefix.length(), url.length() - 1)))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        // The 16x9 image written above must come back with width 16.
        assertEquals(16, chosen.getInt("width"));
    }
}
