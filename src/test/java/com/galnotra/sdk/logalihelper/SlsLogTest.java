package com.galnotra.sdk.logalihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.Button;

import com.galnotra.sdk.LilithCore;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.common.callback.ParkInitCallback;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ReportUtil;
import com.galnotra.sdk.compliance.ui.UserAgreementActivity;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.helper.bean.AppInfo;
import com.galnotra.sdk.logalihelper.helper.bean.AppLaunchInfo;
import com.galnotra.sdk.logalihelper.helper.bean.ConfigInfo;
import com.galnotra.sdk.logalihelper.helper.bean.PrivacyInfo;
import com.galnotra.sdk.logalihelper.helper.bean.RiskDataInfo;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.galnotra.sdk.stub.server.ReportRoutes;
import com.galnotra.sdk.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The SDK's SLS logs, from the SLS logger's init (as the SDK's tracking reporter starts it once the
 * config is in) to the logstores of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SlsLogTest extends SdkTest {
    private final StringBuilder result = new StringBuilder();

    @Before
    public void freshLogger() {
        AliLogerLocalParmsCenter.sInstance = null;
        AliLogerLocalParmsCenter.logCPLogClient = null;
        AliLogerLocalParmsCenter.logSDKClient = null;
        AliLogerLocalParmsCenter.logSDKErrorClient = null;
        AliLogerLocalParmsCenter.logGameLogClient = null;
        LogConfigSettingHelper.instance = null;
    }

    /** The SDK inited with the given SLS log level, then the SLS logger started as the SDK does. */
    private void initSls(String slsLevel) throws Exception {
        initSls(slsLevel, true);
    }

    private void initSls(String slsLevel, boolean credentialsServed) throws Exception {
        JSONObject config = parkwayConfig("1001");
        config.getJSONObject("parkway").put("sls_log", new JSONObject().put("log_level", slsLevel));
        config.getJSONObject("parkway").getJSONObject("feature_switch").put("game_sls_report", 1);
        server.parkway.putConfig(ENV_ID, config);
        LilithCore.INSTANCE.init(app);
        LLHConfiguration configuration = new LLHConfiguration();
        configuration.setEnvId(ENV_ID);
        configuration.setAreaCodeType(AreaCodeType.TYPE_ABROAD);
        LilithCore.INSTANCE.initSDKConfig(configuration, new ParkInitCallback() {
            @Override
            public void initSuccess() {
                result.append("success");
            }

            @Override
            public void initFail(String errorCode) {
                result.append("fail ").append(errorCode);
            }
        });
        ((Button) startedActivity(UserAgreementActivity.class).findViewById(R.id.positiveButton)).performClick();
        await(() -> result.length() > 0);

        ParametersHelper.getInstance()
                .initPrivacyInfo(new PrivacyInfo("aid-1", "", "", "", "", "arm64-v8a", ""))
                .initRiskDataInfo(new RiskDataInfo(Collections.singletonMap("zone", "eu"), Collections.singletonMap("build", "42")))
                .initAppInfo(new AppInfo("7", "1001", ENV_ID, "official", "official", "1.0", app.getPackageName(), "inst-1", "en", true,
                        SDKConfig.INSTANCE.getConfigParams().getSdkHostList()))
                .initDeviceInfo("soc-x", "gpu-y")
                .initConfigInfo(new ConfigInfo(SDKConfig.INSTANCE.getConfigParams().getSlsLogLevel() > 0,
                        SDKConfig.INSTANCE.getReadOnlyConfigBundle().getBoolean("lilith_sdk_game_sls_report", true)));
        StringBuilder init = new StringBuilder();
        server.setDown(!credentialsServed);
        AliLogApplication.getInstance().loggerSDKInit(app, ParametersHelper.getInstance(), (success, errCode, msg) -> init.append(success));
        await(() -> init.length() > 0);
        server.setDown(false);
        assertEquals(String.valueOf(credentialsServed), init.toString());
    }

    private List<JSONObject> awaitLogs(String logstore, int count) {
        await(() -> server.report.logs(logstore).size() >= count);
        return server.report.logs(logstore);
    }

    @Test
    public void appLaunchAndSdkLogsByLevelReachTheirLogstores() throws Exception {
        initSls("2");

        AliLogTrackInteriorManager.getInstance().reportAppLaunch(app, new AppLaunchInfo(false));
        LLog.reportTraceDebugLog("debug_event", "not at level 2");
        LLog.reportTraceLog("trace_event", "login", "at level 2");
        LLog.re("error_event", "failed");

        JSONObject launch = awaitLogs(ReportRoutes.LOGSTORE, 1).get(0);
        assertEquals("app_launch", launch.getString("event_name"));
        assertEquals("False", new JSONObject(launch.getString("custom_content")).getString("is_emulator"));
        assertEquals("aid-1", launch.getString("android_id"));
        assertEquals("42", launch.getString("build"));
        assertEquals("eu", launch.getJSONObject("__tags__").getString("zone"));
        assertEquals("1001", launch.getJSONObject("__tags__").getString("app_id"));

        List<JSONObject> errors = awaitLogs(ReportRoutes.ERROR_LOGSTORE, 2);
        Thread.sleep(300);
        errors = server.report.logs(ReportRoutes.ERROR_LOGSTORE);
        assertEquals(2, errors.size());
        assertEquals("trace_event", errors.get(0).getString("event_name"));
        assertEquals("login", errors.get(0).getString("event_module_tag"));
        assertEquals("2", errors.get(0).getString("log_level"));
        assertEquals("error_event", errors.get(1).getString("event_name"));
        assertEquals("failed", errors.get(1).getString("custom_content"));
        // app_launch goes once per install
        AliLogTrackInteriorManager.getInstance().reportAppLaunch(app, new AppLaunchInfo(false));
        Thread.sleep(300);
        assertEquals(1, server.report.logs(ReportRoutes.LOGSTORE).size());
    }

    @Test
    public void gameAndCpLogsGoToTheGameLogstores() throws Exception {
        initSls("1");

        assertTrue(LilithSDK.getInstance().reportJsonToLilithImmediate("shop_open", "{\"tab\":2}"));
        assertTrue(LilithSDK.getInstance().reportToLilithImmediate("stage_clear", "3", "hard"));
        LilithSDK.getInstance().reportGameDebugEvent("lua", "only printed", 1);
        LilithSDK.getInstance().reportGameDebugEvent("lua", "nil value at line 3", 4);

        List<JSONObject> cp = awaitLogs("client-official", 2);
        assertEquals("shop_open", cp.get(0).getString("event_name"));
        assertEquals("{\"tab\":2}", cp.get(0).getString("custom_content"));
        assertEquals("stage_clear", cp.get(1).getString("event_name"));
        assertEquals("3", cp.get(1).getString("event_value1"));
        assertEquals("hard", cp.get(1).getString("event_value2"));
        JSONObject debug = awaitLogs(ReportRoutes.GAME_LOGSTORE, 1).get(0);
        Thread.sleep(300);
        assertEquals(1, server.report.logs(ReportRoutes.GAME_LOGSTORE).size());
        assertEquals("nil value at line 3", debug.getString("log_desc"));
        assertEquals("4", debug.getString("log_level"));
        assertEquals(ReportRoutes.GAME_PROJECT, debug.getString("__project__"));
    }

    @Test
    public void anExpiredCredentialIsRefreshedAndTheLogSentAgain() throws Exception {
        initSls("1");
        server.report.expireTokens();

        LLog.re("pay_error", "declined");

        JSONObject log = awaitLogs(ReportRoutes.ERROR_LOGSTORE, 1).get(0);
        assertEquals("pay_error", log.getString("event_name"));
        assertEquals(2, server.requests("/api/sdk/sls/token").size());
    }

    @Test
    public void logsMadeBeforeCredentialsCameAreSentOnceTheyCome() throws Exception {
        initSls("1", false);

        LLog.re("init_error", "no credentials yet");

        JSONObject log = awaitLogs(ReportRoutes.ERROR_LOGSTORE, 1).get(0);
        assertEquals("init_error", log.getString("event_name"));
    }

    @Test
    public void theExtraIdLogGoesOncePerDevice() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        initSls("1");

        ReportUtil.reportExtraAdId(app, "adid-1");
        JSONObject extra = awaitLogs(ReportRoutes.LOGSTORE, 1).get(0);
        ReportUtil.reportExtraAdId(app, "adid-2");
        Thread.sleep(300);

        assertEquals("extra_id_log", extra.getString("event_name"));
        assertEquals("adid-1", extra.getString("adid"));
        assertEquals(1, server.report.logs(ReportRoutes.LOGSTORE).size());
    }
}
