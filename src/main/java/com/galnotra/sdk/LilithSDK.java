package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.account.ui.AccountNavigator;
import com.galnotra.sdk.base.ActivityRecord;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.douyin.DouYinManager;
import com.galnotra.sdk.base.jni.JniBridge;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.base.observer.ResultBroadcastRelay;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.pupauth.PupAuthManager;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.report.ReporterCenter;
import com.galnotra.sdk.base.spi.ModuleLoader;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.base.spi.ServiceProvider;
import com.galnotra.sdk.base.strategy.InitManager;
import com.galnotra.sdk.common.callback.ParkInitCallback;
import com.galnotra.sdk.common.offline.log.XLogService;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PublisherType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.compliance.useragreement.UserAgreementService;
import com.galnotra.sdk.compliance.useragreement.UserAgreementServiceImpl;
import com.galnotra.sdk.gamekit.fau.FauKitService;
import com.galnotra.sdk.gamekit.fau.FauKitServiceImpl;
import com.galnotra.sdk.offline.log.xlog.XLogProxy;
import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.base.manager.ManagerCenter;
import com.galnotra.sdk.base.vip.LilithVip;
import com.galnotra.sdk.base.service.SDKRemoteCallback;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.payment.iap.IapPayResult;
import com.galnotra.sdk.payment.iap.IapProductType;
import com.galnotra.sdk.payment.iap.IapPurchaseRequest;
import com.galnotra.sdk.payment.iap.IapService;

import java.util.Arrays;
import java.util.Collections;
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
                        sdk.mCustomerService = sInstance.mCustomerService;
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
        initGameKit(application);
        LilithVip.INSTANCE.init();
        createJniBridge();
        ResultBroadcastRelay.register(application);
    }

    public void unInit() {
        SDKRuntime.getInstance().onDestroy();
    }

    public void initSDKConfig(Activity activity, LLHConfiguration configuration, ParkInitCallback callback) {
        mConfiguration = configuration;
        mParkInitCallback = callback;
        // customer service started at init, before the game gave its area: it learns it now
        if (mCustomerService != null) {
            mCustomerService.onCreate(SDKRuntime.getInstance().getApplicationContext());
        }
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
        PupAuthManager.INSTANCE.putDeepLinkData(intent == null ? null : intent.getData());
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
        if (mCustomerService != null) {
            mCustomerService.setLocale(locale);
        }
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
     * The customer service of this build, loaded by name so that a build without it still runs.
     */
    private static final String CUSTOMER_SERVICE = "com.galnotra.sdk.base.customerservice.psp.CustomerService";

    private CustomerServiceProxy mCustomerService;

    private void initGameKit(Application application) {
        ServiceManager services = ServiceManager.getInstance();
        if (services.get(FauKitService.class) == null) {
            services.put(new ServiceProvider<>(FauKitService.class, null, true, FauKitServiceImpl.class, null, null));
        }
        if (services.get(XLogService.class) == null) {
            services.put(new ServiceProvider<>(XLogService.class, null, true, XLogProxy.class, null, null));
        }
        if (mCustomerService == null) {
            try {
                mCustomerService = (CustomerServiceProxy) Class.forName(CUSTOMER_SERVICE).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                LLog.w(TAG, "customer service not in this build");
            }
        }
        if (mCustomerService != null) {
            mCustomerService.onCreate(application);
        }
    }

    public void setCustomerServiceDebug(boolean isDebug) {
        if (mCustomerService != null) {
            mCustomerService.setCustomerServiceDebug(isDebug);
        }
    }

    public void setUpCustomerService(String pspAppId, CustomerServiceInterface.CustomerServiceListener listener) {
        if (mCustomerService != null) {
            mCustomerService.setUpCustomerService(pspAppId, listener);
        }
    }

    public void showCustomerServicePage(String extInfo) {
        if (mCustomerService != null) {
            mCustomerService.showCustomerServicePage(extInfo);
        }
    }

    /**
     * The logged-in user, or null.
     */
    public User queryCurrentUser() {
        return AccountServiceFactory.getInstance().getCurrentUser();
    }

    public UserInfo queryCurrentUserInfo() {
        User user = queryCurrentUser();
        return user == null ? null : user.getUserInfo();
    }

    /**
     * Whether the logged-in user was registered by this login.
     */
    public boolean isCurrentUserNewReg() {
        UserInfo info = queryCurrentUserInfo();
        return info != null && info.isNewReg();
    }

    public String queryLilithId() {
        UserInfo info = queryCurrentUserInfo();
        return info == null ? "" : info.getLilithId();
    }

    public String queryLilithToken() {
        UserInfo info = queryCurrentUserInfo();
        return info == null ? "" : info.getLilithToken();
    }

    /**
     * Logs the current user out and turns auto login off; false when no one was logged in.
     */
    public boolean logout() {
        boolean loggedIn = UserManager.getInstance().getCurrentUser() != null;
        UserManager.getInstance().setCurrentUser(null);
        AutoLoginUtil.INSTANCE.disableAutoLogin();
        return loggedIn;
    }

    static {
        // the account service is in ServiceManager from the SDK's first use
        AccountServiceFactory.getInstance();
    }

    /**
     * A game event for the ad and analytics reporters, each under the name the config maps it to.
     */
    public boolean report(String name, String token, String... params) {
        getReportCenter().report(name, token, params);
        return !TextUtils.isEmpty(name);
    }

    public boolean reportWithRevenue(String name, String token, String currency, double revenue, String... params) {
        getReportCenter().reportWithRevenue(name, token, currency, revenue, params);
        return !TextUtils.isEmpty(name);
    }

    /**
     * A game event for the SDK's own log service, with its values in order.
     */
    public boolean reportToLilithImmediate(String actionName, String... params) {
        getReportCenter().report(9, actionName, "", params);
        return !TextUtils.isEmpty(actionName);
    }

    public boolean reportJsonToLilithImmediate(String actionName, String json) {
        getReportCenter().report(9, actionName, json);
        return !TextUtils.isEmpty(actionName) && !TextUtils.isEmpty(json);
    }

    /**
     * A game debug log; levels 2 to 5 are uploaded, others only printed.
     */
    public boolean reportGameDebugEvent(String name, String desc, int level) {
        getReportCenter().reportGameDebugLog(name, desc, level);
        return !TextUtils.isEmpty(name);
    }

    public void reportRoleInfo(Activity activity, int type, RoleInfo roleInfo) {
        UserManager.getInstance().setRoleInfo(roleInfo);
        getReportCenter().reportWithRoleInfo(roleInfo);
        if (mCustomerService != null) {
            mCustomerService.setUseRoleInfo(roleInfo);
        }
    }

    /**
     * Buys a Google Play product; the game hears the result through SDKObserver.onPayFinish.
     * orderID is the game's own order, which the server keeps with its order.
     */
    public void startPay(Activity activity, final String paySkuId, String orderID) {
        IapService service = ServiceManager.getInstance().get(IapService.class);
        if (service == null) {
            Observables.getPublic().notifyCmd(5, false, 0, paySkuId, PayType.TYPE_GOOGLE, 60000002, 0);
            return;
        }
        service.launchPurchaseFlowAsync(activity, new IapPurchaseRequest(IapProductType.INAPP, paySkuId, orderID, null), result -> {
            if (result instanceof CallResult.Success) {
                IapPayResult pay = ((CallResult.Success<IapPayResult>) result).getData();
                Observables.getPublic().notifyCmd(5, true, pay.getAmount(), pay.getProductId(), PayType.TYPE_GOOGLE, 0, pay.getQuantity());
            } else {
                Observables.getPublic().notifyCmd(5, false, 0, paySkuId, PayType.TYPE_GOOGLE, ((CallResult.Error<?>) result).getErrCode(), 0);
            }
        });
    }

    /**
     * The store's details of one-time products: the Bundle's "google_orders".
     */
    public void querySkuItemDetails(String[] skuIds, SDKRemoteCallback callback) {
        queryGoogleItems("inapp", skuIds, callback);
    }

    public void querySkuItemDetailsSub(String[] skuIds, SDKRemoteCallback callback) {
        queryGoogleItems("subs", skuIds, callback);
    }

    private void queryGoogleItems(String type, String[] skuIds, SDKRemoteCallback callback) {
        BaseManager manager = ManagerCenter.getInstance().getComponent(ManagerCenter.GOOGLE_PAY_MANAGER);
        if (manager == null) {
            callback.onCallback(false, 60000002, null);
            return;
        }
        manager.invoke("queryItems", type, skuIds, callback);
    }

    /**
     * Consumes the game's delivered purchases: product ids with the game's order ids.
     */
    public void consumeGoods(String[] productIds, String[] orderIds) {
        IapService service = ServiceManager.getInstance().get(IapService.class);
        if (service != null) {
            service.consumeGoods(productIds == null ? null : Arrays.asList(productIds), orderIds == null ? null : Arrays.asList(orderIds));
        }
    }

    /**
     * Where the server notifies the game's backend of its pays; the order requests carry it.
     */
    public void setPayNotifyUrl(String url) {
        IapService service = ServiceManager.getInstance().get(IapService.class);
        if (service != null && url != null) {
            service.presetReqParams(Collections.singletonMap("notify_url", url));
        }
    }

    /**
     * Checks the purchases the store holds unfinished again; each that checks out reaches the game
     * as a finished pay.
     */
    public void refreshUnHandledPurchase() {
        IapService service = ServiceManager.getInstance().get(IapService.class);
        if (service != null) {
            service.syncPurchasesAsync();
        }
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
     * Opens the page of the personal info the game holds, at the served URL, with the env ids of
     * envInfo as its query (im_env_id, forum_env_id).
     */
    public void showPersonalInfo(Activity activity, com.galnotra.sdk.base.model.EnvInfo envInfo) {
        String url = SDKConfig.INSTANCE.getConfigParams().getPersonalInfoUrl();
        if (url == null || url.isEmpty()) {
            LLog.e(TAG, "showPersonalInfo: no personal info url");
            return;
        }
        android.net.Uri.Builder page = android.net.Uri.parse(url).buildUpon();
        if (envInfo != null && envInfo.getImEnvId() != null) {
            page.appendQueryParameter("im_env_id", envInfo.getImEnvId());
        }
        if (envInfo != null && envInfo.getForumEnvId() != null) {
            page.appendQueryParameter("forum_env_id", envInfo.getForumEnvId());
        }
        startFullScreenBrowserActivity(activity, page.build().toString(), android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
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

    /**
     * Installs the bridge that an engine's native code calls; a variant installs its own.
     */
    protected void createJniBridge() {
        JniBridge.setInstance(new JniBridge());
    }

    /** Logs in with the saved account, or lets the player choose how. */
    public void startLogin(Activity activity) {
        AccountNavigator.INSTANCE.showAutoLogin(activity);
    }

    /** The style of the login screen is the SDK's own in this build. */
    public void startLogin(Activity activity, int styleId) {
        startLogin(activity);
    }

    public void startSwitchAccount(Activity activity) {
        AccountNavigator.INSTANCE.showSwitchAccount(activity, new AccountNavigator.SwitchAccountOptions());
    }

    public void startSwitchAccount(Activity activity, LoginType loginType) {
        startSwitchAccount(activity);
    }

    public void showSwitchAccount(Activity activity) {
        startSwitchAccount(activity);
    }

    public void bindLogin(Activity activity, LoginType loginType) {
        if (loginType == LoginType.TYPE_EMAIL_LOGIN) AccountNavigator.INSTANCE.showBindEmail(activity);
        else AccountNavigator.INSTANCE.showBind(activity, false);
    }

    public void startBindAccount(Activity activity) {
        AccountNavigator.INSTANCE.showBind(activity, false);
    }

    public void switchOrLinkAccount(Activity activity) {
        startBindAccount(activity);
    }

    public void startBindEmailUseSDK(Activity activity) {
        bindLogin(activity, LoginType.TYPE_EMAIL_LOGIN);
    }

    /** Binding an email without the SDK's screens is a UILess action. */
    public void startBindEmail(Activity activity, String email, String verifyCode) {
        LLog.w(TAG, "startBindEmail: not in this variant");
    }

    /** Sending an email code without the SDK's screens is a UILess action. */
    public void startSendEmailCode(Activity activity, String emailAccount) {
        LLog.w(TAG, "startSendEmailCode: not in this variant");
    }

    /** Checks a server environment code; a test-build action of the UILess variant. */
    public void startCodeTest(Activity activity, String code) {
        LLog.w(TAG, "startCodeTest: not in this variant");
    }

    /** Closing the account: customer service abroad, the user centre at home. */
    public void startCancelAccount(Activity activity) {
        AccountNavigator.INSTANCE.showDeleteAccount(activity);
    }

    /** The game shows login failures itself. */
    public boolean isShowCustomDialog() {
        return SDKConfig.INSTANCE.isShowCustomDialog();
    }
    /** The SDK reads no keys of the game's activity. */
    public void reportKeyUpEvent(Activity activity, int keyCode, android.view.KeyEvent event) {
    }

    /** The user agreement with agree and refuse; the answer reaches observers as 29 or 23. */
    public void startProtocolViewV2Confirm(Activity activity) {
        activity.startActivity(new Intent(activity, com.galnotra.sdk.compliance.ui.UserAgreementActivity.class).putExtra("reason", "confirm"));
    }

    /** The user agreement to read again; the answer reaches observers as 29 or 23. */
    public void startProtocolViewV2Ok(Activity activity) {
        activity.startActivity(new Intent(activity, com.galnotra.sdk.compliance.ui.UserAgreementActivity.class).putExtra("reason", "ok"));
    }

    /** Opens the bind-phone screen (one-key or SMS code). */
    public void startBindPhone(Activity activity) {
        AccountNavigator.INSTANCE.showBindPhone(activity);
    }

    /** There is no Facebook share module in this build. */
    public void facebookSharePhoto(Activity activity, com.galnotra.sdk.base.service.SDKRemoteCallback callback) {
        facebookSharePhoto(activity, null, callback);
    }

    public void facebookSharePhoto(Activity activity, String filePath, com.galnotra.sdk.base.service.SDKRemoteCallback callback) {
        LLog.w(TAG, "facebookSharePhoto: no share module");
        callback.onCallback(false, com.galnotra.sdk.common.constant.ErrorConstants.ERR_LOGIN_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED, new android.os.Bundle());
    }

    /** There is no Twitter share module in this build. */
    public void twitterSharePhoto(Activity activity, String text, String pathOrContent, com.galnotra.sdk.base.service.SDKRemoteCallback callback) {
        LLog.w(TAG, "twitterSharePhoto: no share module");
        callback.onCallback(false, com.galnotra.sdk.common.constant.ErrorConstants.ERR_LOGIN_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED, new android.os.Bundle());
    }

    /** Scan login: pick the account that authorises a sign-in on another device by its QR code. */
    public void startScanLogin(Activity activity) {
        com.galnotra.sdk.base.scanlogin.ScanLoginManager.INSTANCE.scanLogin(activity);
    }

    /** The user centre: the player's profile, bindings and saved accounts. */
    public void startUserCenter(Activity activity) {
        AccountNavigator.INSTANCE.showProfile(activity);
    }
}
