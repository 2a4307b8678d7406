/*
 * Shows the sign-in authorisation page in a full-screen web view. onCreate reads the address from
 * the launching intent and loads it. Back presses step through the page's history before leaving
 * the screen, and onDestroy tears the view down. getWebView hands the view to other code and
 * returns null when the intent carried no address.
 */
package com.galnotra.sdk.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The page where the player authorises a sign-in that a deep link asked for: the "extra_url" that
 * PupAuthManager checked, in a web view.
 */
public class PupAuthActivity extends Activity {
    public static final String EXTRA_URL = "extra_url";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without an address there is nothing to show, so the screen closes before any web view is
        // made; mWebView then stays null, which onBackPressed and onDestroy both check.
        if (url == null) {
            finish();
            return;
        }
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(url);
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
