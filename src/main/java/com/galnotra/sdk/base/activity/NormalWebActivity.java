/*
 * Shows a URL in a WebView, taken from the launching intent along with optional orientation and
 * hide-title extras. If there is no URL extra the activity finishes at once; if there is no
 * intent, no layout is set. initViews sets up the back button, the WebView settings, the page
 * load, the NormalWebViewClient and the notch padding, in that order. The static accessors let
 * other classes read the progress bar and replace the stored URL.
 */
package com.galnotra.sdk.base.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galnotra.sdk.R;
import com.galnotra.sdk.NormalWebViewClient;

public class NormalWebActivity extends NotchBaseActivity implements View.OnClickListener {

    public static final String EXTRA_ORIENTATION = "extra_orientation";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_HIDE_TITLE = "extra_hide_title";

    private String url;
    private String title;
    private boolean hideTitle;

    private ImageButton backButton;
    private ProgressBar loadingProgressBar;
    private WebView webView;
    private LinearLayout safeContainer;

    /**
     * Lets other classes, such as a page client, show or hide the loading bar.
     */
    public static ProgressBar getLoadingProgressBar(NormalWebActivity activity) {
        return activity.loadingProgressBar;
    }

    /**
     * Stores a new URL on the activity and returns it; the WebView does not load it here.
     */
    public static String setUrl(NormalWebActivity activity, String url) {
        activity.url = url;
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 检查是否有通过Intent传递过来的参数
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_ORIENTATION)) {
                // Takes one of the ActivityInfo screen-orientation constants and falls back to
                // unspecified.
                int orientation = intent.getIntExtra(EXTRA_ORIENTATION,
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                setRequestedOrientation(orientation);
            }

            if (intent.hasExtra(EXTRA_HIDE_TITLE)) {
                hideTitle = intent.getBooleanExtra(EXTRA_HIDE_TITLE, false);
            }

            if (intent.hasExtra(EXTRA_URL)) {
                url = intent.getStringExtra(EXTRA_URL);
            } else {
                // 没有URL，直接finish
               finish();
               // Returning here keeps initViews from running with no URL.
               return;
            }

            // 初始化视图
            initViews();
        }
    }

    private void initViews() {
        setContentView(R.layout.lilith_sdk_normal_web);
        safeContainer = (LinearLayout)findViewById(R.id.ll_normal_web_safe);
        backButton = (ImageButton)findViewById(R.id.ib_normal_back);
        backButton.setOnClickListener(this);
        loadingProgressBar = (ProgressBar)findViewById(R.id.pb_normal_loading);

        webView = (WebView)findViewById(R.id.wb_normal_web);
        if (hideTitle) {
            // INVISIBLE hides the back button but keeps its space in the layout.
            backButton.setVisibility(View.INVISIBLE);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(false);
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLightTouchEnabled(false);
        webSettings.setDomStorageEnabled(true);
        // This later call overrides the false set above, so database storage ends up enabled.
        webSettings.setDatabaseEnabled(true);
        // The database storage lives under the app's private files directory.
        webSettings.setDatabasePath(getFilesDir() + "/localstorage");

        webView.loadUrl(url);

        setWebViewClient();

        super.setupNotch(safeContainer, R.color.pickerview_bgColor_default);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    public void setWebViewClient(){
        webView.setWebViewClient(new NormalWebViewClient(this));
    }
}
