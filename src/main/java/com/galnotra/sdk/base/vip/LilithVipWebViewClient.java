/*
 * Forwards the WebView's URL-loading and page-finished events to a single Callback, which
 * LilithVipActivity sets to itself.
 */
package com.galnotra.sdk.base.vip;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LilithVipWebViewClient extends WebViewClient {

    public interface Callback {
        boolean shouldOverrideUrlLoading(WebView view, String url);
        void onPageFinished(WebView view, String url);
    }

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no callback set, this returns false, so the WebView loads every URL itself.
        return mCallback != null && mCallback.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mCallback != null) {
            mCallback.onPageFinished(view, url);
        }
    }
}
