/*
 * Opens the SDK's full-screen browser on a served page and calls the LLWebView bridge the way page
 * script would, through the JSInterface registered as parkJSBridge. The reply is decoded from the
 * last javascript:parkJSBridgeCallback(...) URL the WebView loaded. The tests pin the bridge's
 * answer codes: 0 on success, -400 for a missing or blank argument, -403 for a refused permission,
 * -404 for an unknown func and -1 with no player. post idles the main looper, so replies queued
 * there are in place before answer reads them.
 */
package com.galnotra.sdk.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnotra.sdk.LilithCore;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.js.media.MediaPermissionHelper;
import com.galnotra.sdk.base.web.SDKFullScreenWebActivity;
import com.galnotra.sdk.base.web.WebViewParams;
import com.galnotra.sdk.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A page of the SDK's browser calls the bridge as its script would, through
 * parkJSBridge.postMessage, and reads what comes back to parkJSBridgeCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class LLWebJSBridgeTest extends SdkTest {
    private SDKFullScreenWebActivity page;
    private LLWebView webView;

    @Before
    public void openPage() {
        // The browser is opened from a plain game activity through LilithSDK, as a game would. The
        // started page and its WebView are kept for post and answer.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.web.putPage("bridge", "<html><body><script>parkJSBridge.postMessage('{}')</script></body></html>");
        LilithSDK.getInstance().startFullScreenBrowserActivity(game, url, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        page = startedActivity(SDKFullScreenWebActivity.class);
        webView = (LLWebView) ((ViewGroup) page.findViewById(R.id.container_webview)).getChildAt(0);
    }

    private void post(String json) {
        // The registered interface object is fetched and called directly; no script runs. Idling
        // the main looper afterwards lets handlers the bridge posted there finish before the test
        // asserts.
        LLWebView.JSInterface bridge = (LLWebView.JSInterface) shadowOf(webView).getJavascriptInterface("parkJSBridge");
        bridge.postMessage(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer the page's parkJSBridgeCallback got last. */
    private JSONObject answer() throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:parkJSBridgeCallback(";
        assertTrue(url, url.startsWith(prefix));
        // The URL is cut after the prefix and before the final parenthesis, then percent-decoded.
        // For example, javascript:parkJSBridgeCallback(%7B%22code%22%3A0%7D) yields {"code":0}.
        // The assertion above uses the URL as its message, so a failure shows what was loaded
        // instead.
        return new JSONObject(Uri.decode(url.substring(prefix.length(), url.length() - 1)));
    }

    @Test
    public void versionAndNavigationBarAnswerThePage() throws Exception {
        post("{\"func\":\"getVersion\"}");
        assertEquals(0, answer().getInt("code"));
        // getVersion answers code 0 with the version under data.
        assertEquals("2.0.0", answer().getJSONObject("data").getString("version"));

        post("{\"func\":\"setNavigationBar\",\"title\":\"Events\",\"titleColor\":\"#FF0000\",\"bgColor\":\"#000000\"}");
        assertEquals("setNavigationBar", answer().getString("func"));
        assertEquals(0, answer().getInt("code"));
        // setNavigationBar sets the title bar text, and its reply echoes the func name.
        assertEquals("Events", ((TextView) page.findViewById(R.id.tv_common_title_context)).getText().toString());

        post("{\"func\":\"hideCloseBtn\"}");
        // hideCloseBtn removes the close icon from the layout rather than just making it
        // invisible.
        assertEquals(View.GONE, page.findViewById(R.id.iv_common_title_close).getVisibility());
    }

    @Test
    public void toastNeedsContent() throws Exception {
        post("{\"func\":\"showToast\",\"content\":\"Saved\",\"duration\":3000}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        post("{\"func\":\"showToast\",\"content\":\" \"}");
        // A content of a single space is rejected with -400, so whitespace-only text counts as
        // missing.
        assertEquals(-400, answer().getInt("code"));
    }

    @Test
    public void alertButtonCallsThePagesFunction() {
        // The second button, Yes, lands on the dialog's positive button. Its onClick name is then
        // called on the page as javascript:onLeave().
        post("{\"func\":\"showAlert\",\"title\":\"Leave?\",\"content\":\"Unsaved\","
                + "\"buttons\":[{\"title\":\"No\",\"onClick\":\"onStay\"},{\"title\":\"Yes\",\"onClick\":\"onLeave\"}]}");
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onLeave()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void externalBrowserOpensTheUrlAndCanCloseThePage() throws Exception {
        post("{\"func\":\"openExternalBrowser\",\"url\":\"https://example.test/news\",\"closeCurrentWeb\":true}");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.test/news", intent.getDataString());
        assertEquals(0, answer().getInt("code"));
        // closeCurrentWeb true makes the page finish after handing the URL to an ACTION_VIEW
        // intent.
        assertTrue(page.isFinishing());
    }

    @Test
    public void infoWithoutAPlayerAndUnknownCallsFail() throws Exception {
        UserManager.getInstance().setCurrentUser(null);
        post("{\"func\":\"getUserInfo\"}");
        // The getUserInfo reply may not come back inside post's idle, so the test waits for a
        // javascript URL.
        await(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("getUserInfo", answer().getString("func"));
        assertEquals(-1, answer().getInt("code"));

        post("{\"func\":\"noSuchCall\"}");
        assertEquals(-404, answer().getInt("code"));
    }

    @Test
    public void lifecycleEventsReachTheListenersThePageAdded() throws Exception {
        LilithCore.INSTANCE.init(app);
        // A second browser is built through an ActivityController, so the test can drive its pause
        // and resume. The WebView field is pointed at it so post and answer use the new page.
        Intent intent = new Intent(app, SDKFullScreenWebActivity.class)
                .putExtra("extra_params", new WebViewParams(server.web.pageUrl("bridge")));
        ActivityController<SDKFullScreenWebActivity> controller =
                Robolectric.buildActivity(SDKFullScreenWebActivity.class, intent).setup();
        webView = (LLWebView) ((ViewGroup) controller.get().findViewById(R.id.container_webview)).getChildAt(0);

        post("{\"func\":\"addEventListener\"}");
        // addEventListener with no listener names is rejected with -400.
        assertEquals(-400, answer().getInt("code"));

        post("{\"func\":\"addEventListener\",\"viewWillDisappear\":\"onHide\",\"viewWillAppear\":\"onShow\"}");
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing calls the viewWillDisappear function and resuming calls viewWillAppear, each
        // named in the reply's func field.
        assertEquals("onHide", answer().getString("func"));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onShow", answer().getString("func"));
    }

    @Test
    public void deviceCallsTurnTheScreenAndUseTheClipboard() throws Exception {
        post("{\"func\":\"rotateScreen\",\"orientation\":\"landscape\"}");
        // landscape maps to the sensor landscape orientation, so the page can still flip between
        // the two landscape sides.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(0, answer().getInt("code"));

        post("{\"func\":\"setClipboardData\",\"data\":\"GIFT-2024\"}");
        assertEquals(0, answer().getInt("code"));
        post("{\"func\":\"getClipboardData\"}");
        // The clipboard round trip returns the stored text under data.data. A setClipboardData
        // call with no data is rejected with -400.
        assertEquals("GIFT-2024", answer().getJSONObject("data").getString("data"));

        post("{\"func\":\"setClipboardData\"}");
        assertEquals(-400, answer().getInt("code"));
    }

    @Test
    public void albumAuthorizationAnswersWhatTheUserDecided() throws Exception {
        String[] media = MediaPermissionHelper.INSTANCE.getMediaPermissions();
        post("{\"func\":\"requestAlbumAuthorization\"}");
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // The album request asks for every media permission MediaPermissionHelper lists.
        assertEquals(media.length, request.requestedPermissions.length);

        // refused: the page hears it and the screen guides to the settings
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-403, answer().getInt("code"));
        // On refusal the page hears -403 and a dialog pointing to the settings is shown.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(app).grantPermissions(media);
        // Once the permissions are already granted, the request answers 0 straight away.
        post("{\"func\":\"requestAlbumAuthorization\"}");
        assertEquals(0, answer().getInt("code"));
    }
}
