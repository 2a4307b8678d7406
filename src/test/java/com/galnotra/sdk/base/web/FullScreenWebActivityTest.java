/*
 * Drives SDKFullScreenWebActivity, the full-screen browser the SDK opens for a URL, under
 * Robolectric. Most tests start it through LilithSDK from a plain game activity, take the started
 * screen and check its WebView through the shadow. The checks cover the loaded URL, the requested
 * orientation and the title bar, then the error panel, its retry and close. They also cover an
 * intent without parameters, the personal-info and third-party pages taken from the config, and
 * closeSDKUI.
 */
package com.galnotra.sdk.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;

import com.galnotra.sdk.LilithCore;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.testing.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenWebActivityTest extends SdkTest {

    /**
     * A bare, set-up Activity standing for the game that calls the SDK.
     */
    private Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void opensTheUrlWithTitleBarAndRetriesAfterAnError() {
        String url = server.web.putPage("notice", "<html><title>Notice</title><body>hi</body></html>");
        LilithSDK.getInstance().startFullScreenBrowserActivity(game(), url, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        SDKFullScreenWebActivity page = startedActivity(SDKFullScreenWebActivity.class);
        WebView webView = page.getWebView();
        // The shadow's last loaded URL must be the very URL passed to
        // startFullScreenBrowserActivity.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(View.VISIBLE, page.findViewById(R.id.common_title).getVisibility());

        // the page fails: the error panel takes the page's place, retry reloads it
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.container_errPanel).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // Reload count before the retry, so the check below needs exactly one more reload,
        // whatever loads came before.
        int reloads = shadowOf(webView).getReloadInvocations();
        page.findViewById(R.id.lilith_sdk_web_err_retry).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.container_errPanel).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());

        // close ends the screen
        page.findViewById(R.id.iv_common_title_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutParamsTheScreenCloses() {
        // Built straight from an intent with no extras, not through LilithSDK; create alone
        // already finishes the screen.
        SDKFullScreenWebActivity page = Robolectric.buildActivity(SDKFullScreenWebActivity.class,
                new Intent(app, SDKFullScreenWebActivity.class)).create().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyPagesOpenAtTheServedUrls() {
        String personal = server.web.putPage("personal", "<html><body>personal info</body></html>");
        String third = server.web.putPage("third", "<html><body>third parties</body></html>");
        // Both URLs go into the config params, where showPersonalInfo and showThirdShareInfo find
        // them.
        SDKConfig.INSTANCE.getConfigParams().setPersonalInfoUrl(personal);
        SDKConfig.INSTANCE.getConfigParams().setThirdShareInfoUrl(third);

        LilithSDK.getInstance().showPersonalInfo(game(), null);
        // Each call starts a new full-screen page, and startedActivity takes the one just started,
        // so the second check reads the second page.
        WebView webView = startedActivity(SDKFullScreenWebActivity.class).getWebView();
        assertEquals(personal, shadowOf(webView).getLastLoadedUrl());

        LilithSDK.getInstance().showThirdShareInfo(game());
        webView = startedActivity(SDKFullScreenWebActivity.class).getWebView();
        assertEquals(third, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void closeSDKUIClosesTheBrowser() {
        // Only this test initialises LilithCore with the application before opening the browser.
        LilithCore.INSTANCE.init(app);
        LilithSDK.getInstance().startFullScreenBrowserActivity(game(), server.web.pageUrl("any"),
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        SDKFullScreenWebActivity page = startedActivity(SDKFullScreenWebActivity.class);
        assertNotNull(page.getWebView());

        // Closes the SDK's screens from the game side; the open browser must be finishing
        // afterwards.
        LilithSDK.getInstance().closeSDKUI();
        assertTrue(page.isFinishing());
    }
}
