/*
 * Opens the plain web page screen, once through the facade and once from a hand-built intent. The
 * facade call carries the URL, the title and the orientation. The test checks the loaded URL, the
 * requested orientation, the loading bar following the page and the back button closing the
 * screen. The second test covers the hide-title extra, which makes the back button invisible, and
 * a missing URL, which closes the screen during creation.
 */
package com.galnotra.sdk.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.testing.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NormalWebActivityTest extends SdkTest {

    @Test
    public void opensThePageInTheGivenOrientationAndBackCloses() {
        String url = server.web.putPage("faq", "<html><body>faq</body></html>");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The orientation passed here becomes the screen's requested orientation, as asserted
        // below.
        LilithSDK.getInstance().startBrowserActivity(game, url, "FAQ", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        NormalWebActivity page = startedActivity(NormalWebActivity.class);
        WebView webView = page.findViewById(R.id.wb_normal_web);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        // the loading bar follows the page
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.pb_normal_loading).getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, page.findViewById(R.id.pb_normal_loading).getVisibility());

        page.findViewById(R.id.ib_normal_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void hiddenTitleHidesBackAndNoUrlCloses() {
        // The screen is built directly here, with the hide-title flag set alongside the URL.
        Intent intent = new Intent(app, NormalWebActivity.class)
                .putExtra(NormalWebActivity.EXTRA_URL, server.web.pageUrl("faq"))
                .putExtra(NormalWebActivity.EXTRA_HIDE_TITLE, true);
        NormalWebActivity page = Robolectric.buildActivity(NormalWebActivity.class, intent).setup().get();
        // With the title hidden, the back button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ib_normal_back).getVisibility());

        // Only create() is run: with no URL extra, the screen is already finishing when onCreate
        // ends.
        NormalWebActivity empty = Robolectric.buildActivity(NormalWebActivity.class,
                new Intent(app, NormalWebActivity.class)).create().get();
        assertTrue(empty.isFinishing());
    }
}
