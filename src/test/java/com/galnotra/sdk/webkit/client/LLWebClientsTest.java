package com.galnotra.sdk.webkit.client;

import static org.junit.Assert.assertArrayEquals;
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
import android.webkit.WebChromeClient;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.js.media.MediaPermissionHelper;
import com.galnotra.sdk.base.web.SDKFullScreenWebActivity;
import com.galnotra.sdk.testing.SdkTest;
import com.galnotra.sdk.webkit.LLWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK browser's WebView does with a page's links and file inputs.
 */
@RunWith(RobolectricTestRunner.class)
public class LLWebClientsTest extends SdkTest {
    private SDKFullScreenWebActivity page;
    private LLWebView webView;

    @Before
    public void openPage() {
        // The browser is opened from a plain game activity through LilithSDK, and its WebView is
        // taken as the first child of container_webview.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.web.putPage("links", "<html><body><a href=\"tel:10086\">call</a></body></html>");
        LilithSDK.getInstance().startFullScreenBrowserActivity(game, url, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        page = startedActivity(SDKFullScreenWebActivity.class);
        webView = (LLWebView) ((ViewGroup) page.findViewById(R.id.container_webview)).getChildAt(0);
    }

    @Test
    public void anAppLinkWithoutItsAppOpensTheFallbackPageAndWebLinksLoadInPlace() {
        String fallback = server.web.putPage("fallback", "<html><body>get the app</body></html>");
        // The fallback address is percent-encoded so its own colons and slashes survive inside the
        // intent URI's extras.
        String link = "intent://gift/7#Intent;scheme=galnotragame;package=com.example.nothere;S.browser_fallback_url="
                + Uri.encode(fallback) + ";end";
        // The target package is not installed, so the client takes over the link and loads the
        // decoded browser_fallback_url.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(fallback, shadowOf(webView).getLastLoadedUrl());

        // An ordinary web page returns false, so the WebView loads it itself in place.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.web.pageUrl("links")));
        // a phone number is the dialer's, never a page
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
    }

    @Test
    public void aFileInputGetsThePicturesThePlayerChose() {
        // The media permissions are granted first so the chooser opens without a permission
        // request in between.
        shadowOf(app).grantPermissions(MediaPermissionHelper.getMediaPermissions());
        List<Uri[]> chosen = new ArrayList<>();
        // The params ask for multiple images with no capture. createIntent returns null, so the
        // chooser checked below must be built by the client from the mode and accept types.
        WebChromeClient.FileChooserParams input = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        // chosen::add stands as the page's ValueCallback, and true means the client took the input
        // over.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen::add, input));
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("image/*", chooser.getType());
        assertTrue(chooser.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // One picture comes back in the result's data, and the callback receives it as a
        // one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, chosen.get(0));
    }
}
