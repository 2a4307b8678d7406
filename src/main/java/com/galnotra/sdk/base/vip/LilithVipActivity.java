package com.galnotra.sdk.base.vip;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.js.JSBridgeBaseFunction;
import com.galnotra.sdk.base.js.JSMessenger;
import com.galnotra.sdk.base.js.app.JSBridgeAppFunction;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.UserDetail;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.web.BrowserView;
import com.galnotra.sdk.common.AndroidBug5497Workaround;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;

import java.util.Locale;

public class LilithVipActivity extends BaseActivity implements LilithVipWebViewClient.Callback {

    private static final String TAG = "LilithVipActivity";

    private ProgressBar mLoadingProgress;
    private WebView mWebView;
    private View mHeader;
    private View mTitleBar;
    private ImageView mExitImg;
    private View mBtnBg;
    /**
     * Makes loadWebPage one-shot: once a load has started, later calls only log an error.
     */
    private boolean mIsStartLoadWebPage = false;
    private JSBridgeBaseFunction mJSBridge;
    /**
     * Attached to the WebView in onCreate and detached in onDestroy.
     */
    private final JSBridgeAppFunction mAppFunction = new JSBridgeAppFunction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_vip_activity);
        AndroidBug5497Workaround.assistActivity(this);

        mHeader = findViewById(R.id.lilith_sdk_vip_header);
        mWebView = findViewById(R.id.lilith_sdk_vip_webview);
        mBtnBg = findViewById(R.id.lilith_sdk_vip_titlebar_buttons);
        mExitImg = findViewById(R.id.lilith_sdk_vip_exit);
        mExitImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit image closes the activity without asking the page first, unlike the
                // back key.
                finish();
            }
        });
        mTitleBar = findViewById(R.id.lilith_sdk_vip_titlebar);
        mLoadingProgress = findViewById(R.id.lilith_sdk_vip_progress);

        // The URL comes from runtime config; if it is null or empty, nothing is loaded and an
        // error is logged.
        loadWebPage(SDKRuntime.getInstance().getConfigParmsInfo().getVipWebViewUrl());

        // 在 api level 28+ 的版本增加刘海屏适配
        if(Build.VERSION.SDK_INT >= 19){
            // A translucent status bar lets content draw beneath the status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if(Build.VERSION.SDK_INT >= 28){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // SHORT_EDGES allows the window to extend into a display cutout on the screen's short
            // edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        //支持VIP中心webview调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Remote WebView debugging is turned on only when the host app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (mWebView != null) {

            LilithVipWebViewClient client = new LilithVipWebViewClient();
            client.setCallback(this);
            mWebView.setWebViewClient(client);

            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Shows the bar again whenever a new load reports below 100, and the check at
                    // 100 hides it. For example, 30 shows the bar, 70 keeps it visible, and 100
                    // hides it.
                    if (newProgress < 100 && mLoadingProgress.getVisibility() == View.GONE) {
                        mLoadingProgress.setVisibility(View.VISIBLE);
                    }
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        // The animated setProgress overload exists only from API 24 (N).
                        mLoadingProgress.setProgress(newProgress,true);
                    } else {
                        mLoadingProgress.setProgress(newProgress);
                    }
                    if (newProgress >= 100) {
                        mLoadingProgress.setVisibility(View.GONE);
                    }
                }
            };
            mWebView.setWebChromeClient(webChromeClient);

            //Setup for WebView
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setLightTouchEnabled(false);
            webSettings.setSavePassword(false);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // File access is turned off for the page, and on API 16+ file: URLs can reach neither
            // other files nor other origins.
            webSettings.setAllowFileAccess(false);
            if (Build.VERSION.SDK_INT >= 16) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
                try {
                    // On API 11 to 16 the system WebView registers these interfaces by itself;
                    // removing them leaves only the ones added in this method.
                    mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                    mWebView.removeJavascriptInterface("accessibility");
                    mWebView.removeJavascriptInterface("accessibilityTraversal");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // The page reaches getGoBackResult under this name, so it must match the name in the
            // script built in onBackPressed.
            mWebView.addJavascriptInterface(this, "LilithVipCallbackHelper");
            mWebView.addJavascriptInterface(LilithVipJavascriptCallbackHelper.getInstance(), LilithVipJavascriptCallbackHelper.getJavaScriptName());
            // the page's bridge answers this page, checks its URL and hears its lifecycle
            mJSBridge = new JSBridgeBaseFunction(this, 1);
            mJSBridge.initWebUI((FrameLayout) mWebView.getParent(), (RelativeLayout) mTitleBar,
                    (BrowserView) mWebView, mExitImg, null, null);
            mAppFunction.attach((BrowserView) mWebView);
            mJSBridge.initAppFunction(mAppFunction);
            // Both the messenger and the interface added next use the WebView as BrowserView, the
            // same cast as initWebUI above.
            JSMessenger.INSTANCE.create((BrowserView) mWebView);
            // Exposed to page JavaScript as parkJSBridge only after its web UI and app function
            // are set up.
            mWebView.addJavascriptInterface(mJSBridge, "parkJSBridge");
        }
    }

    /**
     * Command 611 reaches VipRedPointObserver.onNotify, which makes LilithVip poll the red point
     * again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching here ends the app function's link to the WebView along with the activity.
        mAppFunction.detach();
        // 通知观察者VIP中心已关闭
        Observables.getInternal().notifyCmd(611);
    }

    @Override
    public boolean isSetRequestedOrientation() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Every orientation request is replaced with portrait, which matches the
        // orientation=portrait parameter in generateUrl.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // 先让h5处理返回，h5无法返回时由getGoBackResult关闭页面
        String javaScript
                = "javascript:LilithVipCallbackHelper"
                + ".getGoBackResult(" +
                "(window.lilith_native_router && window.lilith_native_router.goBack) ? " +
                "window.lilith_native_router.goBack() : false" +
                ")" +
                ";void(0);";
        mWebView.loadUrl(javaScript);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Non-jsbridge URLs return false, so the WebView loads them itself.
        boolean result=false;

        if (url != null && url.startsWith("jsbridge")) {
            result = true;
            if(url.equals(JSBridgeManager.JS_CALL_BRIDGE_CLOSE)) {
                finish();
            } else if (url.startsWith(JSBridgeManager.JS_CALL_BRIDGE_SHOW_TITLE_BAR)) {
                mTitleBar.setVisibility(View.VISIBLE);
            } else if (url.startsWith(JSBridgeManager.JS_CALL_BRIDGE_HIDE_TITLE_BAR)) {
                mTitleBar.setVisibility(View.GONE);
            } else if (url.startsWith(JSBridgeManager.JS_CALL_BRIDGE_SHOW_EXIT_BTN)) {
                mBtnBg.setVisibility(View.VISIBLE);
            } else if (url.startsWith(JSBridgeManager.JS_CALL_BRIDGE_HIDE_EXIT_BTN)) {
                mBtnBg.setVisibility(View.GONE);
            }
        }
        return result;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 设置此值，告诉h5，在SDK 中加载
        mWebView.loadUrl("javascript:window.lilith_native_webview=true;void(0);");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mJSBridge stays null when the layout has no WebView, and then results are only passed to
        // super.
        if (mJSBridge != null) {
            mJSBridge.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void loadWebPage(String url) {
        if (!TextUtils.isEmpty(url) && mWebView != null && !mIsStartLoadWebPage) {
            mIsStartLoadWebPage = true;
            String generateUrl = generateUrl(url);
            LLog.d(TAG, "loadWebPage: url = " + generateUrl);
            mWebView.loadUrl(generateUrl);
        } else {
            LLog.e(TAG, "vip_view_host=null");
        }
    }

    private String generateUrl(String baseUrl) {

        // These defaults are sent when there is no user or role. For example, without a role,
        // role_id is empty and guild_id and server_id are "0".
        long userId = 0;
        String userToken = "";
        String roleId = "";
        String roleName = "";
        long guildId = 0;
        String guildName = "";
        long serverId = 0;
        String serverName = "";

        UserManager userManager = UserManager.getInstance();
        UserDetail currentUserDetail = userManager.getCurrentUserDetail();
        String appId = SDKRuntime.getInstance().getConfigParmsInfo().getAppId();
        String vipSdkVersion = AppUtils.getSDKVersionName(this);

        String locale = null;
        // A locale override, when set, takes precedence over the device default locale.
        if (sOverrideLocale != null) {
            locale = DeviceUtils.getLilithLanguageCode(sOverrideLocale);
        } else {
            locale = DeviceUtils.getLilithLanguageCode(Locale.getDefault());
        }

        if (currentUserDetail != null) {
            userId = currentUserDetail.getPlatformID();
            userToken = currentUserDetail.getPlatformToken();
        }

        RoleInfo roleInfo = userManager.getRoleInfo();
        if (roleInfo != null) {
            roleId = roleInfo.getRoleId();
            roleName = roleInfo.getRoleName();
            guildId = roleInfo.getGuidId();
            guildName = roleInfo.getGuidName();
            serverId = roleInfo.getServerId();
            serverName = roleInfo.getServerName();
        }

        return Uri.parse(baseUrl)
                .buildUpon()
                .appendQueryParameter("vip_sdk_version", vipSdkVersion)
                .appendQueryParameter("vip_sdk_platform", "android")
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("orientation", "portrait")

                .appendQueryParameter("vip_id", String.valueOf(userId))
                .appendQueryParameter("sdk_token", userToken)

                .appendQueryParameter("role_id", roleId)
                .appendQueryParameter("role_name", roleName)
                .appendQueryParameter("guild_id", String.valueOf(guildId))
                .appendQueryParameter("guild_name", guildName)
                .appendQueryParameter("server_id", String.valueOf(serverId))
                .appendQueryParameter("server_name", serverName)

                .appendQueryParameter("app_id", appId)

                .build()
                .toString();
    }

    @JavascriptInterface
    public void getGoBackResult(boolean result) {
        // True means the page handled back by itself. False closes the activity. The page calls
        // this on a WebView background thread, so the close is posted to the main looper. The
        // close calls super.onBackPressed directly, because calling this class's onBackPressed
        // would just run the script again.
        if (!result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LilithVipActivity.super.onBackPressed();
                }
            });
        }
    }
}
