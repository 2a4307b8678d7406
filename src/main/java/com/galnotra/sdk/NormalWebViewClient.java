/*
 * Mirrors a NormalWebActivity's page loads. Each url the WebView asks about is stored as the
 * activity's url, and the activity's loading bar is shown when a page starts and hidden when it
 * finishes.
 */
package com.galnotra.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnotra.sdk.base.activity.NormalWebActivity;

/**
 * Keeps a NormalWebActivity's loading bar and current url in step with its page.
 */
public class NormalWebViewClient extends WebViewClient {
    private final NormalWebActivity mActivity;

    public NormalWebViewClient(NormalWebActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        NormalWebActivity.setUrl(mActivity, url);
        // Returning false lets the WebView load the url itself; the client only records it.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ProgressBar progressBar = NormalWebActivity.getLoadingProgressBar(mActivity);
        // The activity may have no loading bar, so a null bar is skipped here and in
        // onPageFinished.
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ProgressBar progressBar = NormalWebActivity.getLoadingProgressBar(mActivity);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }
}
