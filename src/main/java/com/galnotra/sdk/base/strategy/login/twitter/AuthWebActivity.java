/*
 * Runs a sign-in web page in a full-screen WebView and hands the redirect back to the calling
 * activity. onCreate reads the start URL from the intent, builds the views, then configures the
 * WebView. A WebViewClient watches each navigation: the first URL that begins with the configured
 * Twitter callback URL is returned with RESULT_OK, and every other URL is loaded in place. The
 * back button returns RESULT_CANCELED. onDestroy clears the cookies and tears down the WebView.
 */
package com.galnotra.sdk.base.strategy.login.twitter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.common.util.LLog;

public class AuthWebActivity extends BaseDialogActivity implements View.OnClickListener {

    private static final String TAG = "AuthWebActivity";

    /**
     * Result key holding the whole intercepted callback URL, query string included, so the caller
     * can read the returned parameters from it.
     */
    public static final String EXTRA_CALLBACK = "extra_callback";

    private String mTitleStr = "";
    private String mUrl;

    public static final String EXTRA_CUSTOM_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";

    private LinearLayout flSafeArea;
    private WebView mWebView;
    private ImageButton mIbBack;
    private ProgressBar mPbLoading;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent newIntent = getIntent();
        // Without this extra the result is preset to cancelled, but the layout still loads and
        // mUrl stays null when it is passed to loadUrl.
        if (newIntent.hasExtra(EXTRA_URL)) {
            mUrl = newIntent.getStringExtra(EXTRA_URL);
        } else {
            setResult(RESULT_CANCELED);
        }
        setContentView(R.layout.auth_web_activity);
        initView();
        initWebView();
    }

    private void initView() {
        flSafeArea = findViewById(R.id.aw_ll_web_safe);
        mWebView = (WebView) findViewById(R.id.aw_webview_contebnt);
        mIbBack = (ImageButton) findViewById(R.id.aw_ib_back);
        mIbBack.setOnClickListener(this);
        mPbLoading = (ProgressBar) findViewById(R.id.aw_pb_loading);
        mTvTitle = (TextView) findViewById(R.id.aw_tv_title);
        if (!TextUtils.isEmpty(mTitleStr)) {
            mTvTitle.setText(mTitleStr);
        }
        // WebChromeClient reports progress from 0 to 100, so this max lets newProgress be used
        // unscaled.
        mPbLoading.setMax(100);
        mPbLoading.setVisibility(View.INVISIBLE);
    }

    private void initWebView() {
        String callbackUrl = SDKRuntime.getInstance().getConfigParmsInfo().getTwitterCallbackUrl();
        // An empty callback URL only logs here; the interceptor below then never matches or
        // reloads, and returns true for each navigation.
        if (TextUtils.isEmpty(callbackUrl)) {
            Log.e(TAG, "please config twitter_callback_url in parkway");
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LLog.d(TAG, "url-->" + url);
                // Matching is a prefix test. A redirect such as the callback URL followed by
                // "?oauth_token=..&oauth_verifier=.." still counts as the callback.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(callbackUrl)) {
                    if (url.startsWith(callbackUrl)) {
                        authCallback(url);
                        // The result is already set and finish() is called, so the WebView is not
                        // asked to cancel this navigation.
                        return false;
                    }
                    LLog.w(TAG, "callbackUrl not equal " + url);
                    // Non-callback URLs are loaded explicitly into this WebView, and true is
                    // returned so the original navigation is dropped in favour of that load.
                    mWebView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset to 0 so a new page does not start from the previous page's final value.
                mPbLoading.setProgress(0);
                mPbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPbLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                mPbLoading.setVisibility(View.INVISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPbLoading.setProgress(newProgress);
            }
        });
    }

    private void authCallback(String url) {
        Intent i = new Intent();
        i.putExtra(EXTRA_CALLBACK, url);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CookieSyncManager.getInstance() throws unless createInstance has run first, so this call
        // must stay before the sync below.
        CookieSyncManager.createInstance(this);
        // Removes every cookie in the app's WebView cookie store, not only those of the sign-in
        // site, so the next sign-in starts with no stored session.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Clients are detached before destroy so that no late page callback touches the progress
        // bar of a finished activity.
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearCache(true);
        mWebView.destroy();
    }

    @Override
    public void onClick(View view) {
        if (view == mIbBack) {
            setResult(RESULT_CANCELED);// 显式的调用了按返回键 对应cancel回调
            finish();
        }
    }

    @Override
    public boolean getIsFullScreen() {
        return true;
    }

    @Override
    public boolean getIsHiddenTitleView() {
        return true;
    }

}
