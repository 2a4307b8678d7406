package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galnotra.sdk.base.ActivityRecord;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.douyin.DouYinManager;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.report.ReporterCenter;
import com.galnotra.sdk.base.spi.ModuleLoader;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.base.spi.ServiceProvider;
import com.galnotra.sdk.base.strategy.InitManager;
import com.galnotra.sdk.common.callback.ParkInitCallback;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PublisherType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.compliance.useragreement.UserAgreementService;
import com.galnotra.sdk.compliance.useragreement.UserAgreementServiceImpl;

import java.util.Locale;

/**
 * The SDK's facade: a game, or the engine wrapper through a subclass, calls it, and it hands each
 * call to the part that does the work.
 */
public class LilithSDK {
    private static final String TAG = "LilithSDK";

    /**
     * The module loaders of this build, loaded by name so that a build without a module still
     * runs.
     */
    private static final String[] MODULE_LOADERS = {
            "com.galnotra.sdk.abroad.LilithSDKAbroadModuleLoader",
            "com.galnotra.sdk.payment.PaymentModuleLoader",
    };

    private static volatile LilithSDK sInstance;

    private Application mApplication;
    private LLHConfiguration mConfiguration = new LLHConfiguration();
    private ParkInitCallback mParkInitCallback;

    public static LilithSDK getInstance() {
        if (sInstance == null) {
            synchronized (LilithSDK.class) {
                if (sInstance == null) {
                    sInstance = new LilithSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * The SDK as the given subclass; the one instance becomes that subclass the first time it is
     * asked for.
     */
    @SuppressWarnings("unchecked")
    public static <T extends LilithSDK> T getInstance(Class<T> clazz) {
        synchronized (LilithSDK.class) {
            if (!clazz.isInstance(sInstance)) {
                try {
                    LilithSDK sdk = clazz.getDeclaredConstructor().newInstance();
                    if (sInstance != null) {
                        sdk.mApplication = sInstance.mApplication;
                        sdk.mConfiguration = sInstance.mConfiguration;
                        sdk.mParkInitCallback = sInstance.mParkInitCallback;
                    }
                    sInstance = sdk;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Can not create " + clazz.getName(), e);
                }
            }
            return (T) sInstance;
        }
    }

    public void init(Application application) {
        init(application, true);
    }

    /**
     * @param loadModules whether the modules of this build register their services
     */
    public void init(Application application, boolean loadModules) {
        mApplication = application;
        SDKRuntime.getInstance().onCreate(application);
        if (ServiceManager.getInstance().get(UserAgreementService.class) == null) {
            ServiceManager.getInstance().put(new ServiceProvider<>(UserAgreementService.class, null, true,
                    UserAgreementServiceImpl.class, null, null));
        }
        if (loadModules) {
            for (String loader : MODULE_LOADERS) {
                try {
                    ((ModuleLoader) Class.forName(loader).getDeclaredConstructor().newInstance()).load(application);
                } catch (ReflectiveOperationException e) {
                    LLog.w(TAG, "module not in this build: " + loader);
                }
            }
        }
        DouYinManager.INSTANCE.douYinOnCreate();
    }

    public void unInit() {
        SDKRuntime.getInstance().onDestroy();
    }

    public void initSDKConfig(Activity activity, LLHConfiguration configuration, ParkInitCallback callback) {
        mConfiguration = configuration;
        mParkInitCallback = callback;
        InitManager.INSTANCE.initParkWayConfigInfo(activity, configuration.getEnvId());
    }

    public ParkInitCallback getParkInitCallback() {
        return mParkInitCallback;
    }

    /**
     * Whether the game shows no SDK screens; such a game gets no user agreement at init.
     */
    public boolean isWithoutUIVersion() {
        return false;
    }

    public LLHConfiguration getConfiguration() {
        return mConfiguration;
    }

    public PublisherType getPublisherType() {
        return mConfiguration.getPublisherType();
    }

    public AreaCodeType getAreaCodeType() {
        return mConfiguration.getAreaCodeType();
    }

    public void initSDKReportCenter() {
        SDKRuntime.getInstance().initReportCenter();
        SDKRuntime.getInstance().initAbuseManager();
    }

    public ReporterCenter getReportCenter() {
        return ReporterCenter.getInstance();
    }

    public String getLogSessionId() {
        return getReportCenter().getAliLogSessionId();
    }

    public void addSDKObserver(SDKObserver observer) {
        Observables.getPublic().addObserver(observer);
    }

    public void reportOnCreate(Activity activity) {
        ActivityRecord.getInstance().setGameActivity(activity);
        getReportCenter().onMainActivityCreated(activity);
        DouYinManager.INSTANCE.douYinSetGameActivity(activity);
    }

    public void reportOnNewIntent(Activity activity, Intent intent) {
        getReportCenter().onMainActivityNewIntent(activity, intent);
    }

    public void reportStart(Activity activity) {
    }

    public void reportResume(Activity activity) {
        getReportCenter().reportResume(activity);
    }

    public void reportPause(Activity activity) {
        getReportCenter().reportPause(activity);
    }

    public void reportStop(Activity activity) {
    }

    public void setOrientation(int orientation) {
        BaseActivity.setOrientation(orientation);
    }

    public void setLocale(Locale locale) {
        SDKRuntime.getInstance().setLocale(locale.getLanguage(), locale.getCountry());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public Application getApplication() {
        return mApplication;
    }

    public String getAppId() {
        return SDKRuntime.getInstance().getAppId();
    }

    public boolean isForeign() {
        return SDKRuntime.getInstance().isForeign();
    }

    public boolean isDebugMode() {
        return SDKConfig.INSTANCE.isDebug();
    }

    /**
     * Opens the network diagnosis screen; tag comes back with its progress and exit.
     */
    public void startNetworkDiagnose(Activity activity, String tag) {
        Intent intent = new Intent(activity, com.galnotra.sdk.base.activity.NetworkDiagnoseActivity.class);
        intent.putExtra("tag", tag);
        activity.startActivity(intent);
    }

    /**
     * Opens url in the plain web screen; browserType is the screen's orientation
     * (ActivityInfo.SCREEN_ORIENTATION_*).
     */
    public void startBrowserActivity(Activity activity, String url, String title, int browserType) {
        Intent intent = new Intent(activity, com.galnotra.sdk.base.activity.NormalWebActivity.class);
        intent.putExtra(com.galnotra.sdk.base.activity.NormalWebActivity.EXTRA_URL, url);
        intent.putExtra(com.galnotra.sdk.base.activity.NormalWebActivity.EXTRA_TITLE, title);
        intent.putExtra(com.galnotra.sdk.base.activity.NormalWebActivity.EXTRA_ORIENTATION, browserType);
        activity.startActivity(intent);
    }

    /**
     * Opens url in the SDK's full-screen browser; browserType is its orientation.
     */
    public void startFullScreenBrowserActivity(Activity activity, String url, int browserType) {
        com.galnotra.sdk.base.web.WebViewParams params = new com.galnotra.sdk.base.web.WebViewParams(url);
        params.setOrientation(browserType);
        com.galnotra.sdk.base.web.BrowserStarter.startWebView(activity, params);
    }

    /**
     * Opens url in the SDK's full-screen browser as a page asks: its orientation, what it hides
     * and its title. The browser always has its back button, which walks the page history.
     */
    public void startFullScreenBrowserActivity(Activity activity, String url, int orientation, boolean hideHeader,
                                               boolean hideBackBtn, boolean hideCloseBtn, String title) {
        com.galnotra.sdk.base.web.WebViewParams params = new com.galnotra.sdk.base.web.WebViewParams(url);
        params.setOrientation(orientation);
        params.setShowHeader(!hideHeader);
        params.setShowCloseBtn(!hideCloseBtn);
        params.setTitle(title == null || title.isEmpty() ? null : title);
        com.galnotra.sdk.base.web.BrowserStarter.startWebView(activity, params);
    }

    /**
     * Opens the page of the personal info the game holds, at the served URL; the page itself
     * reaches the services of envInfo.
     */
    public void showPersonalInfo(Activity activity, com.galnotra.sdk.base.model.EnvInfo envInfo) {
        String url = SDKConfig.INSTANCE.getConfigParams().getPersonalInfoUrl();
        if (url == null || url.isEmpty()) {
            LLog.e(TAG, "showPersonalInfo: no personal info url");
            return;
        }
        startFullScreenBrowserActivity(activity, url, android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Opens the page of the data shared with third parties, at the served URL.
     */
    public void showThirdShareInfo(Activity activity) {
        String url = SDKConfig.INSTANCE.getConfigParams().getThirdShareInfoUrl();
        if (url == null || url.isEmpty()) {
            LLog.e(TAG, "showThirdShareInfo: no third share info url");
            return;
        }
        startFullScreenBrowserActivity(activity, url, android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Closes every open SDK screen.
     */
    public void closeSDKUI() {
        BaseActivity.finishAll();
    }
}
