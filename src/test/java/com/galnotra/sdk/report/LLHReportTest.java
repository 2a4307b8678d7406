package com.galnotra.sdk.report;

import static org.junit.Assert.assertEquals;


import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.logalihelper.AliLogApplication;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.helper.bean.AppInfo;
import com.galnotra.sdk.logalihelper.helper.bean.ConfigInfo;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.galnotra.sdk.stub.server.ReportRoutes;
import com.galnotra.sdk.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game asks LLHReport for once the SDK has init'ed: the params its own server and SLS
 * logs take, and its client logs sent to SLS.
 */
@RunWith(RobolectricTestRunner.class)
public class LLHReportTest extends SdkTest {

    @Before
    public void freshLogger() throws Exception {
        AliLogerLocalParmsCenter.sInstance = null;
        AliLogerLocalParmsCenter.logCPLogClient = null;
        AliLogerLocalParmsCenter.logSDKClient = null;
        AliLogerLocalParmsCenter.logSDKErrorClient = null;
        AliLogerLocalParmsCenter.logGameLogClient = null;
        LogConfigSettingHelper.instance = null;

        JSONObject config = parkwayConfig("1001");
        config.getJSONObject("parkway").put("sls_log", new JSONObject().put("log_level", "1"));
        String result = initAndAccept(config, AreaCodeType.TYPE_ABROAD);
        assertEquals("success", result);
        // the SLS logger as the SDK's tracking reporter starts it (whose GPU probe needs a device)
        ParametersHelper.getInstance()
                .initAppInfo(new AppInfo("7", "1001", ENV_ID, "official", "official", "1.0", app.getPackageName(), "inst-1", "en", true,
                        SDKConfig.INSTANCE.getConfigParams().getSdkHostList()))
                .initConfigInfo(new ConfigInfo(true, true));
        StringBuilder init = new StringBuilder();
        AliLogApplication.getInstance().loggerSDKInit(app, ParametersHelper.getInstance(), (success, errCode, msg) -> init.append(success));
        await(() -> init.length() > 0);
    }

    private JSONObject awaitLog(String eventName) {
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            for (JSONObject log : server.report.logs(ReportRoutes.LOGSTORE)) {
                if (eventName.equals(log.optString("event_name"))) {
                    found[0] = log;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void clientLogReachesSlsAndTheParamsCarryTheServedApp() throws Exception {
        HashMap<String, String> content = new HashMap<>();
        content.put("stage", "3");
        LLHReport.INSTANCE.sendClientLog("battle_end", content);
        // dropped before anything is queued
        LLHReport.INSTANCE.sendClientLog("empty", new HashMap<>());

        JSONObject log = awaitLog("battle_end");
        assertEquals("3", new JSONObject(log.getString("custom_content")).getString("stage"));
        assertEquals("1001", log.getJSONObject("__tags__").getString("app_id"));
        assertEquals("1001", LLHReport.INSTANCE.getSLSTagParam(app).get("app_id"));
        assertEquals(log.getString("session_id"), LLHReport.INSTANCE.getSLSCommonParam().get("session_id"));
        Map<String, String> gameServer = LLHReport.INSTANCE.getGameServerReportParams(app);
        assertEquals("7 test-pack official android", gameServer.get("game_id") + " " + gameServer.get("pkg") + " "
                + gameServer.get("channel") + " " + gameServer.get("os"));
        Thread.sleep(200);
        for (JSONObject other : server.report.logs(ReportRoutes.LOGSTORE)) {
            assertEquals(false, "empty".equals(other.optString("event_name")));
        }
    }
}
