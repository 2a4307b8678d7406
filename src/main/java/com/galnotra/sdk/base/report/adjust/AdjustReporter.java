/*
 * Wires the Adjust attribution library into the SDK's reporter framework as one BaseReporter.
 * onCreate reads the app token, builds the AdjustConfig, attaches session callback parameters and
 * consent, starts Adjust, caches device identifiers and then obtains the Adjust adid. Region
 * matters throughout: the isForeign flag picks Firebase id and install-referrer data versus IMEI,
 * IPv6, OAID and channel data, both for session parameters and, through wrapEvent, for every
 * tracked event. Several fields are filled by asynchronous callbacks, so events tracked early may
 * lack those identifiers.
 */
package com.galnotra.sdk.base.report.adjust;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.imei.AdjustImei;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.report.BaseReporter;
import com.galnotra.sdk.base.report.ReporterCenter;
import com.galnotra.sdk.common.util.ChannelUtil;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ReportUtil;
import com.galnotra.sdk.presetdata.LLHLogPresetDataType;
import com.galnotra.sdk.presetdata.PresetDataManager;

import java.util.Map;
import java.util.Set;

public class AdjustReporter extends BaseReporter {

    private static final String TAG = "AdjustReporter";
    private Context application;
    /**
     * Written by the Firebase id callback in addFirebaseId; stays null until it fires, and
     * wrapEvent skips it while empty.
     */
    private String mFirebaseId;
    /**
     * Set only by the attribution listener; handleAdid prefers it over Adjust.getAdid() when both
     * exist.
     */
    private String mAdId;
    private String mAndroidId;
    private String mMacAdds;
    private String mRegisterToken;
    /**
     * Starts as "" so wrapEvent adds no oaid parameter until the asynchronous OAID lookup in
     * addOaId has delivered a value.
     */
    private String msaOaid = "";
    private String dapChannelInfo = "";

    @Override
    public void onCreate() {
        LLog.d(TAG, "onCreate");
        // Without an application context or an app token Adjust is never started, and later report
        // calls still reach the Adjust static API with no onCreate.
        application = LilithSDK.getInstance().getApplication();

        if(application == null) {
            LLog.d(TAG, "application is null");
            return;
        }

        String appToken = SDKRuntime.getInstance().getConfigParmsInfo().getAdjustAppToken();
        if(TextUtils.isEmpty(appToken)) {
            LLog.d(TAG, "appToken is null");
            return;
        }

        // Session parameters and the third-party sharing record are set before Adjust.onCreate, so
        // they are in place when the SDK starts its first session.
        AdjustConfig adjustConfig = initConfig(appToken);
        addSessionCallbackParameter(application);
        setupDMAConsent();
        Adjust.onCreate(adjustConfig);
        // Resumes straight away so tracking begins without waiting for the next reportResume.
        Adjust.onResume();
        // Runs after start-up; until then mAndroidId, mMacAdds and mRegisterToken are null, which
        // wrapEvent and reportRegister both see.
        initOtherParams();
        handleAdid();
    }

    /**
     * 配置 Google DMA 合规信息
     */
    private static void setupDMAConsent() {
        // The EEA flag is the only value taken from configuration; both consent options below are
        // always sent as granted ("1").
        boolean eea = SDKConfig.INSTANCE.isEEA();
        LLog.d(TAG, "[setupDMAConsent] isEEA=" + eea);

        AdjustThirdPartySharing thirdPartySharing = new AdjustThirdPartySharing(null); // 新实例，无隐式启用
        thirdPartySharing.addGranularOption("google_dma", "eea", eea ? "1" : "0");                  // 位置：EEA(1) or 非EEA(0)
        thirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");               // 用户同意广告个性化
        thirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");                     // 用户同意广告数据处理
        Adjust.trackThirdPartySharing(thirdPartySharing);
    }

    private void initOtherParams() {
        mRegisterToken = getAdjustActivationToken();
        mAndroidId = DeviceUtils.getAndroidId(application);
        mMacAdds = DeviceUtils.getMacAddress(application);
    }

    private void addSessionCallbackParameter(Context application) {
        // Foreign builds send the Firebase id and install-referrer info; other builds read IMEI,
        // IPv6, OAID, the OS flag and channel info. Parameters after the if/else go to both.
        if (LilithSDK.getInstance().isForeign()) {
            addFirebaseId(application);
            String facebookAttributionInfo = ReportUtil.INSTANCE.getFacebookAttributionInfo(SDKRuntime.getInstance().getApplicationContext());
            if (!TextUtils.isEmpty(facebookAttributionInfo)) {
                Adjust.addSessionCallbackParameter("meta_install_referrer", facebookAttributionInfo);
            }
        } else {
            //CN
            AdjustImei.readImei();
            String ipV6 = ReportUtil.INSTANCE.getIpV6().getValue();
            if (!TextUtils.isEmpty(ipV6)) {
                Adjust.addSessionCallbackParameter("dap_ipv6", ipV6);
            }
            addOaId();
            Adjust.addSessionCallbackParameter("is_harmony", DeviceUtils.isHarmonyOS() ? "1" : "0");

            // Kept in a field because wrapEvent adds channel_info to each event as well as to the
            // session.
            dapChannelInfo = ChannelUtil.getDAPChannelInfo(this.application);
            if (!TextUtils.isEmpty(dapChannelInfo)) {
                Adjust.addSessionCallbackParameter("channel_info", dapChannelInfo);
            }
        }

        Adjust.addSessionCallbackParameter("server_pkg_name", DeviceUtils.getCbtPackageName());
        Map<String, String> dapMap = ChannelUtil.getDapInfo(this.application);
        if (dapMap != null) {
            // The three lookups are attached even when a key is absent from dapMap; exceptions
            // thrown here are printed and the rest of the method goes on.
            try {
                Adjust.addSessionCallbackParameter("aos_channel", dapMap.get("aos_channel"));
                Adjust.addSessionCallbackParameter("aos_adid", dapMap.get("aos_adid"));
                Adjust.addSessionCallbackParameter("game_id", dapMap.get("game_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tags every session as "dev" or "product" from the SDK debug setting, independent of the
        // Adjust environment, which initConfig always sets to production.
        if (SDKRuntime.getInstance().getConfigParmsInfo().isSDKDebug()) {
            Adjust.addSessionCallbackParameter("sdk_debug_mode", "dev");
        } else {
            Adjust.addSessionCallbackParameter("sdk_debug_mode", "product");
        }
        String imsi = DeviceUtils.getDeviceId(this.application);
        if (!TextUtils.isEmpty(imsi)) {
            Adjust.addSessionCallbackParameter("imei", imsi);
        }
        //补全dap上报逻辑
        Map<String, String> dapPresetData = PresetDataManager.INSTANCE.getPresetData(LLHLogPresetDataType.DAP);
        Set<String> keys = dapPresetData.keySet();
        for (String key : keys) {
            Adjust.addSessionCallbackParameter(key, dapPresetData.get(key));
        }
    }

    private void addOaId() {
        // The callback may run after Adjust has started, so the oaid session parameter only
        // reaches sessions begun after it fires; msaOaid lets wrapEvent attach it per event.
        ReportUtil.getOaId(application, oaid -> {
            msaOaid = oaid;
            Adjust.addSessionCallbackParameter("oaid", oaid);
        });
    }

    private AdjustConfig initConfig(String appToken) {
        AdjustConfig adjustConfig = new AdjustConfig(application, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        LLog.d(TAG, "setFbAppId = " + SDKConfig.INSTANCE.getConfigParams().getFacebookAppId());
        adjustConfig.setFbAppId(SDKConfig.INSTANCE.getConfigParams().getFacebookAppId());
        adjustConfig.setReadDeviceInfoOnceEnabled(true);
        // On every attribution change the new adid is cached in mAdId, persisted and reported as
        // an extra ad id.
        adjustConfig.setOnAttributionChangedListener(attribution -> {
            mAdId = attribution.adid;
            LLog.d(TAG, "setOnAttributionChangedListener adid = " + mAdId);
            ReportUtil.INSTANCE.putAdId(application, mAdId);
            ReportUtil.reportExtraAdId(application, mAdId);
        });
        adjustConfig.setLogLevel(LogLevel.ERROR);
        // Foreign builds switch to the India URL strategy only when configured; all other builds
        // are restricted to the CN-only strategy.
        if (LilithSDK.getInstance().isForeign()) {
            if (SDKRuntime.getInstance().getConfigParmsInfo().isAdjustIndiaReport()) {
                adjustConfig.setUrlStrategy(AdjustConfig.URL_STRATEGY_INDIA);
            }
        } else {
            adjustConfig.setUrlStrategy(AdjustConfig.URL_STRATEGY_CN_ONLY);
        }
        String appSecret = SDKRuntime.getInstance().getConfigParmsInfo().getAdjustAppSecret();
        if (!TextUtils.isEmpty(appSecret)) {
            // The secret must be at least five comma-separated integers; for "1, 2, 3, 4, 5" each
            // part is trimmed and parsed, giving setAppSecret(1, 2, 3, 4, 5). Parts past the fifth
            // are ignored, and fewer parts or any non-numeric part leave the secret unset.
            String appSeArr[] = appSecret.split(",");
            if (appSeArr != null && appSeArr.length >= 5) {
                try {
                    long secretId = Long.parseLong(appSeArr[0].trim());
                    long info1 = Long.parseLong(appSeArr[1].trim());
                    long info2 = Long.parseLong(appSeArr[2].trim());
                    long info3 = Long.parseLong(appSeArr[3].trim());
                    long info4 = Long.parseLong(appSeArr[4].trim());
                    adjustConfig.setAppSecret(secretId, info1, info2, info3, info4);
                } catch (Exception e) {
                    LLog.d(TAG, "appSecretArray NumberFormatException");
                    e.printStackTrace();
                }
            }
        }
        return adjustConfig;
    }

    @Override
    protected void onMainActivityCreated(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            // Hands the launch intent's URI to Adjust for deep-link attribution; the URI may be
            // null when the activity was started without data.
            Uri adJustDeeplink = activity.getIntent().getData();
            Adjust.appWillOpenUrl(adJustDeeplink, SDKRuntime.getInstance().getApplicationContext());
        }
    }

    @Override
    protected void onMainActivityNewIntent(Activity activity, Intent intent) {
        if (intent != null) {
            Uri intentUri = intent.getData();
            Adjust.appWillOpenUrl(intentUri, SDKRuntime.getInstance().getApplicationContext());
        }
    }

    @Override
    public void report(String eventName, String eventToken, Map<String, String> permanentParametersMap) {
        LLog.d(TAG, "adjust report name = " + eventName);
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(eventToken)) {
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            adjustEvent.addCallbackParameter("new_event_name", eventName);
            if (permanentParametersMap != null && !permanentParametersMap.isEmpty()) {
                Set<String> keys = permanentParametersMap.keySet();
                for (String key : keys) {
                    String value = permanentParametersMap.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        adjustEvent.addCallbackParameter(key, value);
                    }
                }
            }

            wrapEvent(adjustEvent);
            Adjust.trackEvent(adjustEvent);
        }
    }

    @Override
    public void reportWithRevenue(String eventName, String eventToken, String currencyUnit, double revenue, Map<String, String> permanentParametersMap) {
        LLog.d(TAG, "reportWithRevenue: name = " + eventName + ", currency = " + currencyUnit + ", revenue = " + revenue);
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(eventToken)) {
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            adjustEvent.addCallbackParameter("new_event_name", eventName);
            if (permanentParametersMap != null && !permanentParametersMap.isEmpty()) {
                Set<String> keys = permanentParametersMap.keySet();
                for (String key : keys) {
                    String value = permanentParametersMap.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        adjustEvent.addCallbackParameter(key, value);
                    }
                }
            }
            adjustEvent.setRevenue(revenue, currencyUnit);
            wrapEvent(adjustEvent);
            Adjust.trackEvent(adjustEvent);
        }
    }

    @Override
    public void reportResume(Activity activity) {
        LLog.d(TAG, "reportResume");
        Adjust.onResume();
    }

    @Override
    public void reportPause(Activity activity) {
        LLog.d(TAG, "reportPause");
        Adjust.onPause();
    }

    /**
     * Reads identifiers cached by onCreate and its callbacks, picking them by the same
     * foreign/other split as the session parameters; IPv6 is read fresh on each call rather than
     * cached.
     */
    private void wrapEvent(AdjustEvent adjustEvent) {
        if(adjustEvent == null) return;

        if(LilithSDK.getInstance().isForeign()) {
            if (!TextUtils.isEmpty(mFirebaseId)) {
                adjustEvent.addCallbackParameter("app_instance_id", mFirebaseId);
            }
        } else {
            if (!TextUtils.isEmpty(msaOaid)) {
                adjustEvent.addCallbackParameter("oaid", msaOaid);
            }
            LLog.d(TAG, "==msa_oaid==" + msaOaid);
            String ipV6 = ReportUtil.INSTANCE.getIpV6().getValue();
            if (!TextUtils.isEmpty(ipV6)) {
                adjustEvent.addCallbackParameter("dap_ipv6", ipV6);
            }
            if (!TextUtils.isEmpty(dapChannelInfo)) {
                adjustEvent.addCallbackParameter("channel_info", dapChannelInfo);
            }
        }
        // Added without an emptiness check, unlike the other identifiers, so they are passed even
        // before initOtherParams has run.
        adjustEvent.addCallbackParameter("android_id", mAndroidId);
        adjustEvent.addCallbackParameter("mac_address", mMacAdds);
    }

    @Override
    public void reportRegister(User user) {
        LLog.d(TAG, "registerToken = " + mRegisterToken);
        // Needs the activation token from config and a user; it delegates to the inherited
        // three-argument report with the app uid as a string, otherwise it sends a trace log.
        if (!TextUtils.isEmpty(mRegisterToken) && user != null) {
            report("NewReg", mRegisterToken, String.valueOf(user.getAppUid()));
        } else {
            LLog.reportTraceDebugLog(TAG,"reportRegister failed, user = " + user + ", token = " + mRegisterToken);
        }
    }

    private void addFirebaseId(Context application) {
        ReportUtil.getFirebaseId(application, firebaseId -> {
            mFirebaseId = firebaseId;
            Adjust.addSessionCallbackParameter("app_instance_id", mFirebaseId);
        });
    }

    private String getAdjustActivationToken() {
        // Takes the second element of the pair that getRealName returns for the "activation"
        // entry.
        return (String) ReportUtil.getRealName(SDKConfig.INSTANCE.getConfigParams(), "activation", 2).second;
    }

    /**
     * Passes the adid to ReporterCenter under index 0. If neither the attribution listener nor
     * Adjust has one yet, a task on the timer thread checks Adjust.getAdid() every five seconds
     * and reposts itself until it is non-empty; mAdId is not checked inside the loop.
     */
    private void handleAdid() {
        if (TextUtils.isEmpty(mAdId) && TextUtils.isEmpty(Adjust.getAdid())) {
            try {
                final Handler handler = ThreadManager.getInstance().getTimerThreadHandler();
                // 轮询等待 Adjust 生成 adid
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(Adjust.getAdid())) {
                            LLog.d(TAG, "Adjust.getAdid() = " + Adjust.getAdid());
                            ReporterCenter.getInstance().setThirdAdid(0, Adjust.getAdid());
                        } else {
                            handler.postDelayed(this, 5 * 1000);
                        }
                    }
                }, 5 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LLog.d(TAG, "=====handleAdid=====" + Adjust.getAdid());
            // When both values exist the one from the attribution listener wins.
            ReporterCenter.getInstance().setThirdAdid(0, TextUtils.isEmpty(mAdId) ? Adjust.getAdid() : mAdId);
        }
    }
}
