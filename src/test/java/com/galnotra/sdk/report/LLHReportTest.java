/*
 * The SDK is inited abroad with an sls_log level of 1, and setup waits until the SLS logger exists
 * and its token refresh has succeeded, since logs sent before then are not expected to arrive.
 * Logs sent by the test are then read back from the test server's report log store through
 * awaitLog, alongside the param maps LLHReport answers directly.
 */
package com.galnotra.sdk.report;

import static org.junit.Assert.assertEquals;

import com.galnotra.sdk.common.constant.AreaCodeType;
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
    public void initSdk() throws Exception {
        JSONObject config = parkwayConfig("1001");
        config.getJSONObject("parkway").put("sls_log", new JSONObject().put("log_level", "1"));
        String result = initAndAccept(config, AreaCodeType.TYPE_ABROAD);
        // Init must succeed, or the SLS logger the next wait depends on is never started.
        assertEquals("success", result);
        // the SDK's tracking reporter has started the SLS logger
        await(() -> AliLogerLocalParmsCenter.logSDKClient != null && AliLogerLocalParmsCenter.getInstance().isRefreshTokenSucceed());
    }

    @Test
    public void clientLogReachesSlsAndTheParamsCarryTheServedApp() throws Exception {
        HashMap<String, String> content = new HashMap<>();
        content.put("stage", "3");
        // The one entry in the content map comes back as a JSON string under custom_content.
        LLHReport.INSTANCE.sendClientLog("battle_end", content);
        // dropped before anything is queued
        LLHReport.INSTANCE.sendClientLog("empty", new HashMap<>());

        JSONObject log = awaitLog(ReportRoutes.LOGSTORE, "battle_end");
        assertEquals("3", new JSONObject(log.getString("custom_content")).getString("stage"));
        assertEquals("1001", log.getJSONObject("__tags__").getString("app_id"));
        // The tag params carry the served app id 1001, the same as the log's __tags__, and the
        // session id matches the one on the sent log.
        assertEquals("1001", LLHReport.INSTANCE.getSLSTagParam(app).get("app_id"));
        assertEquals(log.getString("session_id"), LLHReport.INSTANCE.getSLSCommonParam().get("session_id"));
        Map<String, String> gameServer = LLHReport.INSTANCE.getGameServerReportParams(app);
        // The game server params are expected as game 7, package test-pack, channel official and
        // os android.
        assertEquals("7 test-pack official android", gameServer.get("game_id") + " " + gameServer.get("pkg") + " "
                + gameServer.get("channel") + " " + gameServer.get("os"));
        // Gives the dropped log time to arrive had it been sent, before checking that no stored
        // log carries the event name "empty".
        Thread.sleep(200);
        for (JSONObject other : server.report.logs(ReportRoutes.LOGSTORE)) {
            assertEquals(false, "empty".equals(other.optString("event_name")));
        }
    }
}
