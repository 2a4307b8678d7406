/*
 * Checks the Twitter sign-in web page when the served config sets a callback_url. Ordinary links
 * load in the page's own WebView, while the configured callback finishes the page with RESULT_OK
 * and the full callback url as an extra, and the back button cancels.
 */
package com.galnotra.sdk.base.strategy.login.twitter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnotra.sdk.R;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthWebActivityTest extends SdkTest {

    private AuthWebActivity open(String url) {
        // Builds the page with the url to show in EXTRA_URL and runs it through setup.
        return Robolectric.buildActivity(AuthWebActivity.class,
                new Intent(app, AuthWebActivity.class).putExtra(AuthWebActivity.EXTRA_URL, url)).setup().get();
    }

    @Test
    public void theSignInPageStaysInItsViewUntilTheConfiguredCallbackOrBack() throws Exception {
        String callback = server.url() + "/twitter/callback";
        JSONObject config = parkwayConfig("1001");
        // The callback_url goes into the config before init, so the page knows which url ends
        // sign-in.
        config.getJSONObject("parkway").put("twitter", new JSONObject().put("callback_url", callback));
        initAndAccept(config, AreaCodeType.TYPE_ABROAD);

        AuthWebActivity page = open(server.url() + "/twitter/authorize");
        WebView web = page.findViewById(R.id.aw_webview_contebnt);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling the WebViewClient directly acts as a link click. A url other than the callback
        // is loaded into the same WebView.
        client.shouldOverrideUrlLoading(web, server.url() + "/twitter/next");
        assertEquals(server.url() + "/twitter/next", shadowOf(web).getLastLoadedUrl());
        // The callback url with its oauth_verifier query is handed back whole as the result extra
        // rather than loaded.
        client.shouldOverrideUrlLoading(web, callback + "?oauth_verifier=v1");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(callback + "?oauth_verifier=v1", shadowOf(page).getResultIntent().getStringExtra(AuthWebActivity.EXTRA_CALLBACK));

        AuthWebActivity cancelled = open(server.url() + "/twitter/authorize");
        cancelled.findViewById(R.id.aw_ib_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
