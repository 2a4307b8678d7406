/*
 * Sets up the logging library behind AliLogApplication for internal tracking and feeds it identity
 * and login data. initALiTrack does the setup on a ThreadManager worker. It fills ParametersHelper
 * with privacy, risk, app, device and config info, starts the logger, reports an app launch, and
 * then subscribes mLoginObserver so later logins update the UID and token. log_Level, roleId and
 * serverId are shared between that setup and the report methods. Login trace logs go out only when
 * log_Level is at least LOG_LEVEL_TRACE, and reports needing user identity first refresh it
 * through getReportUserOpenId.
 */
package com.galnotra.sdk.base.report.ali;

import android.content.Context;
import android.text.TextUtils;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.account.base.observer.LoginObserver;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.report.BaseReporter;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.logalihelper.AliLogApplication;
import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.helper.bean.AppInfo;
import com.galnotra.sdk.logalihelper.helper.bean.AppLaunchInfo;
import com.galnotra.sdk.logalihelper.helper.bean.ConfigInfo;
import com.galnotra.sdk.logalihelper.helper.bean.PrivacyInfo;
import com.galnotra.sdk.logalihelper.helper.bean.RiskDataInfo;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.galnotra.sdk.presetdata.LLHLogPresetDataType;
import com.galnotra.sdk.presetdata.PresetDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AliTrackInteriorReporter extends BaseReporter {
    private static final String TAG = "AliTrackInteriorReporter";


    @Override
    protected void initALiTrack(Context applicationContext) {
        try {
            // The try only covers handing the task to the executor; exceptions thrown inside the
            // lambda are not caught here. Until this task assigns log_Level it stays 0, so login
            // trace logs requested earlier are skipped.
            ThreadManager.getExecutor().execute(() -> {
                String gameId = SDKConfig.INSTANCE.getConfigParams().getGameId();
                String channelId = SDKConfig.INSTANCE.getConfigParams().getChannelId();
                String pkgName = SDKConfig.INSTANCE.getConfigParams().getPackName();
                String language = AppUtils.getAppLocale(SDKConfig.INSTANCE.getContext()).getLanguage();
                String sdkVersionName = AppUtils.getSDKVersionName(SDKConfig.INSTANCE.getContext());
                // Besides feeding ConfigInfo below as log_Level > 0, this value gates
                // reportBeginLogin and reportEndLogin, which need at least LOG_LEVEL_TRACE.
                log_Level = SDKConfig.INSTANCE.getConfigParams().getSlsLogLevel();
                boolean parkWayEnvState = SDKConfig.INSTANCE.getConfigParams().isParkWayEnvState();
                boolean gameDebugLogSwitch = SDKConfig.INSTANCE.getReadOnlyConfigBundle().getBoolean("lilith_sdk_game_sls_report", true);
                socModel = AppUtils.getSocInfo();
                gpuModel = AppUtils.getGPUInfo();
                String envId = SDKConfig.INSTANCE.getEnvId();
                String appId = SDKConfig.INSTANCE.getConfigParams().getAppId();
                List<String> ipList = SDKConfig.INSTANCE.getConfigParams().getSdkHostList();
                String thirdChannelId = SDKConfig.INSTANCE.getConfigParams().getChannelId();
                String installId = AppUtils.getInstallId();
                Map<String, String> tag = PresetDataManager.INSTANCE.getPresetData(LLHLogPresetDataType.SLS_TAG);
                Map<String, String> common = PresetDataManager.INSTANCE.getPresetData(LLHLogPresetDataType.SLS_COMMON);
                // The builder chain completes before loggerSDKInit, which receives this same
                // ParametersHelper instance.
                ParametersHelper.getInstance().initPrivacyInfo(new PrivacyInfo(
                        DeviceUtils.getAndroidId(applicationContext),
                        DeviceUtils.getDeviceId(applicationContext),
                        DeviceUtils.getMacAddress(applicationContext),
                        DeviceUtils.getGoogleAdId(applicationContext),
                        DeviceUtils.getDRMId(),
                        DeviceUtils.retrieveDeviceAbi(),
                        DeviceUtils.getIMSI(applicationContext)
                )).initRiskDataInfo(new RiskDataInfo(tag, common))
                        .initAppInfo(new AppInfo(
                                gameId,
                                appId,
                                envId, channelId,
                                thirdChannelId,
                                sdkVersionName,
                                pkgName,
                                installId,
                                language,
                                parkWayEnvState,
                                ipList
                        )).initDeviceInfo(socModel, gpuModel)
                        .initConfigInfo(new ConfigInfo(log_Level > 0, gameDebugLogSwitch));
                //初始化
                AliLogApplication.getInstance().loggerSDKInit(applicationContext, ParametersHelper.getInstance(), (success, errCode, msg) -> {
                    LLog.d(TAG, "sls init success");
                });
                // Issued right after loggerSDKInit is called, on the same worker thread; the init
                // callback above only writes a debug line.
                AliLogTrackInteriorManager.getInstance().reportAppLaunch(applicationContext, new AppLaunchInfo(DeviceUtils.isEmulatorByDeviceCheck()));
                if (SDKConfig.INSTANCE.isDebug()) {
                    // Debug builds store the current session id in the "temp" preferences under
                    // "sessionId", the same value getAliLogSessionId returns.
                    String logSessionId = LogConfigSettingHelper.getInstance().getLogSessionId();
                    applicationContext.getSharedPreferences("temp", Context.MODE_MULTI_PROCESS).edit().putString("sessionId", logSessionId).apply();
                }
                // Registered last, so logins that finish before this task runs do not reach
                // mLoginObserver.
                Observables.getInternal().addObserver(mLoginObserver, 0);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the logger's UID and token in step with logins. A normal success takes both from the
     * result JSON, where optLong yields 0 and optString yields an empty string for missing keys,
     * so a result without app_uid sets the UID to "0".
     */
    private final LoginObserver mLoginObserver = new LoginObserver() {
        @Override
        protected void onSuccess(int action, Map<String, String> extras, JSONObject resultData) {
            if (resultData != null) {
                String token = resultData.optString("app_token");
                long uid = resultData.optLong("app_uid");
                AliLogerLocalParmsCenter.getInstance().setAppUid(String.valueOf(uid));
                AliLogerLocalParmsCenter.getInstance().setAppToken(token);
            }
        }

        @Override
        protected void onResLoginSuccess(int action, Map<String, String> extras, JSONObject resultData) {
            if (resultData != null) {
                // Here only the token comes from the result; the UID comes from the current user,
                // and without one nothing is updated.
                User user = UserManager.getInstance().getCurrentUser();
                if (user == null) {
                    return;
                }
                String token = resultData.optString("app_token");
                AliLogerLocalParmsCenter.getInstance().setAppUid(String.valueOf(user.getAppUid()));
                AliLogerLocalParmsCenter.getInstance().setAppToken(token);
            }
        }
    };


    @Override
    public void onDestroy() {
        AliLogApplication.getInstance().loggerUnInit();
    }

    /**
     * Minimum log_Level for the begin and end login trace logs.
     */
    private final int LOG_LEVEL_TRACE = 2;
    private String socModel = "", gpuModel = "";

    @Override
    public void onCreate() {

    }


    @Override
    public void reportBeginLogin(int loginWay, String loginId) {
        try {
            {
                // Example: with a configured log level of 1 this returns before anything is built.
                if (log_Level < LOG_LEVEL_TRACE) return;
                HashMap<String, String> logMap = new HashMap<>();
                logMap.put("login_type", String.valueOf(loginWay));
                // A null or empty loginId is sent as an empty string.
                logMap.put("login_id", isNotEmptyString(loginId));
                uploadErrorLog("begin_login", "login", logMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportEndLogin(int loginWay, String loginId, String openId, boolean isFirstRegister) {
        // Identity is refreshed before the level check, so it runs even when no trace log is sent;
        // loginId below is put as is, possibly null.
        getReportUserOpenId();
        if (log_Level < LOG_LEVEL_TRACE) return;
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("login_type", String.valueOf(loginWay));
        logMap.put("login_id", loginId);
        logMap.put("first_login", String.valueOf(isFirstRegister));
        uploadErrorLog("end_login", "login", logMap);
    }

    @Override
    public void setThirdAdid(int type, String ad_id) {
        LLog.d(TAG, "setThirdAdid : " + ad_id);
        // Only types 0 and 1 are handled; any other type is logged and ignored.
        if (type == 0) {
            //adjustadidtype
            ParametersHelper.getInstance().setAdid(ad_id);
        } else if (type == 1) {
            //afidtype
            ParametersHelper.getInstance().setAfid(ad_id);
        }
    }

    /**
     * Cached from the most recent role info. When UserManager has none they keep their previous
     * values, and they start as empty strings.
     */
    private String roleId = "", serverId = "";
    private int log_Level = 0;

    @Override
    public void reportWithRoleInfo(RoleInfo roleInfo) {
        // Not gated by log_Level; the content relies on RoleInfo's string form.
        getReportUserOpenId();
        String content = "roleInfo=" + roleInfo;
        uploadErrorLog("role_info_re", "", content);
    }

    /**
     * All three overloads pass 0 and true to the manager; this one sends an empty content string.
     */
    private void uploadErrorLog(String errorLoggerType, String loggerCode) {
        uploadErrorLog(errorLoggerType, loggerCode, "");
    }

    private void uploadErrorLog(String errorLoggerType, String loggerCode, String callBackContent) {
        AliLogTrackInteriorManager.getInstance().uploadLogWithCustomContent(errorLoggerType, loggerCode, callBackContent, 0, true);
    }


    /**
     * Map variant used by the login traces; it goes to uploadLogWithParameters rather than the
     * custom-content call.
     */
    private void uploadErrorLog(String errorLoggerType, String loggerCode, HashMap<String, String> logMap) {
        AliLogTrackInteriorManager.getInstance().uploadLogWithParameters(errorLoggerType, loggerCode, logMap, 0, true);
    }

    private void getReportUserOpenId() {
        try {
            UserManager userManager = UserManager.getInstance();
            if (userManager != null) {
                RoleInfo mRoleInfo = userManager.getRoleInfo();
                if (mRoleInfo != null) {
                    roleId = mRoleInfo.getRoleId();
                    serverId = String.valueOf(mRoleInfo.getServerIdForReport());
                }
                // openId joins the app id and UID with a dash, e.g. app id "1001" and UID 42 give
                // "1001-42".
                String game_id = SDKConfig.INSTANCE.getConfigParams().getAppId();
                User userInfo = userManager.getCurrentUser();
                if (userInfo != null) {
                    String openId = game_id + "-" + userInfo.getAppUid();
                    String gmOpenId = userInfo.userInfo.getGmOpenId();
                    // Token and UID are pushed on every refresh, so they follow the current user
                    // even if mLoginObserver was not yet registered at login.
                    AliLogerLocalParmsCenter.getInstance().setAppToken(userInfo.getAppToken());
                    AliLogerLocalParmsCenter.getInstance().setAppUid(String.valueOf(userInfo.getAppUid()));
                    AliLogerLocalParmsCenter.getInstance().setSLSUserInfo(openId, gmOpenId, roleId, serverId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String isNotEmptyString(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return content;
    }

    @Override
    public String getAliLogSessionId() {
        // Read from LogConfigSettingHelper on each call rather than cached here.
        return LogConfigSettingHelper.getInstance().getLogSessionId();
    }

}
