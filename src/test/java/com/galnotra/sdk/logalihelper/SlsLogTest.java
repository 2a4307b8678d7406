/*
 * Tests the SDK's log reporting, from the SLS logger's start to the logstores of the test server.
 * initSls fixes the Android ID, sets the SLS log level, turns on the game report switch, and inits
 * and accepts with that config. It then waits until the logger client exists and its token refresh
 * has succeeded. Tests then log through LLog, LilithSDK or ReportUtil and poll the server's
 * records, filtering them by event_name. Where a test expects something to be absent, it sleeps
 * 300 ms after the last expected log so that an unwanted log would have time to arrive.
 */
package com.galnotra.sdk.logalihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ReportUtil;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.helper.bean.AppLaunchInfo;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.galnotra.sdk.stub.server.ReportRoutes;
import com.galnotra.sdk.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's SLS logs, from the SLS logger's start (as the SDK's tracking reporter starts it once
 * the config is in) to the logstores of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SlsLogTest extends SdkTest {

    /** The SDK inited with the given SLS log level; its tracking reporter has started SLS. */
    private void initSls(String slsLevel) throws Exception {
        // Fixing the ID lets the app_launch record's android_id be asserted as "aid-1".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        JSONObject config = parkwayConfig("1001");
        config.getJSONObject("parkway").put("sls_log", new JSONObject().put("log_level", slsLevel));
        config.getJSONObject("parkway").getJSONObject("feature_switch").put("game_sls_report", 1);
        assertEquals("success", initAndAccept(config, AreaCodeType.TYPE_ABROAD));
        // The tests start logging only once the client exists and its credentials have been
        // fetched.
        await(() -> AliLogerLocalParmsCenter.logSDKClient != null && AliLogerLocalParmsCenter.getInstance().isRefreshTokenSucceed());
    }

    private List<JSONObject> awaitLogs(String logstore, int count) {
        // Waits for at least count records and returns all of them, which may be more than count.
        await(() -> server.report.logs(logstore).size() >= count);
        return server.report.logs(logstore);
    }

    private List<JSONObject> logsNamed(String logstore, String eventName) {
        List<JSONObject> named = new ArrayList<>();
        for (JSONObject log : server.report.logs(logstore)) {
            // optString gives an empty string when event_name is missing, so records without it
            // never match.
            if (eventName.equals(log.optString("event_name"))) {
                named.add(log);
            }
        }
        return named;
    }

    @Test
    public void appLaunchAndSdkLogsByLevelReachTheirLogstores() throws Exception {
        // At level 2 the test expects the trace log and the error log to be sent, and the debug
        // log to be dropped.
        initSls("2");

        LLog.reportTraceDebugLog("debug_event", "not at level 2");
        LLog.reportTraceLog("trace_event", "login", "at level 2");
        LLog.re("error_event", "failed");

        await(() -> logsNamed(ReportRoutes.LOGSTORE, "app_launch").size() == 1);
        JSONObject launch = logsNamed(ReportRoutes.LOGSTORE, "app_launch").get(0);
        // custom_content is a JSON string inside the record, so it is parsed a second time.
        assertEquals("False", new JSONObject(launch.getString("custom_content")).getString("is_emulator"));
        assertEquals("aid-1", launch.getString("android_id"));
        assertEquals("1001", launch.getJSONObject("__tags__").getString("app_id"));

        await(() -> logsNamed(ReportRoutes.ERROR_LOGSTORE, "error_event").size() == 1);
        // Gives a wrongly sent debug_event time to arrive. The trace_event read through get(0) is
        // assumed to have arrived by then.
        Thread.sleep(300);
        JSONObject trace = logsNamed(ReportRoutes.ERROR_LOGSTORE, "trace_event").get(0);
        assertEquals("login", trace.getString("event_module_tag"));
        assertEquals("2", trace.getString("log_level"));
        assertEquals("failed", logsNamed(ReportRoutes.ERROR_LOGSTORE, "error_event").get(0).getString("custom_content"));
        assertEquals(0, logsNamed(ReportRoutes.ERROR_LOGSTORE, "debug_event").size());
        // app_launch goes once per install
        AliLogTrackInteriorManager.getInstance().reportAppLaunch(app, new AppLaunchInfo(false));
        // A second app_launch report with a fresh AppLaunchInfo must still leave only the one
        // record from init.
        Thread.sleep(300);
        assertEquals(1, logsNamed(ReportRoutes.LOGSTORE, "app_launch").size());
    }

    @Test
    public void gameAndCpLogsGoToTheGameLogstores() throws Exception {
        initSls("1");

        assertTrue(LilithSDK.getInstance().reportJsonToLilithImmediate("shop_open", "{\"tab\":2}"));
        assertTrue(LilithSDK.getInstance().reportToLilithImmediate("stage_clear", "3", "hard"));
        // This level 1 event is not expected at the server. Only the level 4 call below produces a
        // record in the game logstore.
        LilithSDK.getInstance().reportGameDebugEvent("lua", "only printed", 1);
        LilithSDK.getInstance().reportGameDebugEvent("lua", "nil value at line 3", 4);

        // The records arrive in call order. The JSON report keeps its raw JSON as custom_content,
        // and the two plain values become event_value1 and event_value2.
        List<JSONObject> cp = awaitLogs("client-official", 2);
        assertEquals("shop_open", cp.get(0).getString("event_name"));
        assertEquals("{\"tab\":2}", cp.get(0).getString("custom_content"));
        assertEquals("stage_clear", cp.get(1).getString("event_name"));
        assertEquals("3", cp.get(1).getString("event_value1"));
        assertEquals("hard", cp.get(1).getString("event_value2"));
        JSONObject debug = awaitLogs(ReportRoutes.GAME_LOGSTORE, 1).get(0);
        Thread.sleep(300);
        // After the sleep there is still one record, so the level 1 event was never sent.
        assertEquals(1, server.report.logs(ReportRoutes.GAME_LOGSTORE).size());
        assertEquals("nil value at line 3", debug.getString("log_desc"));
        assertEquals("4", debug.getString("log_level"));
        assertEquals(ReportRoutes.GAME_PROJECT, debug.getString("__project__"));
    }

    @Test
    public void anExpiredCredentialIsRefreshedAndTheLogSentAgain() throws Exception {
        initSls("1");
        // Token requests are counted before the tokens expire, so exactly one extra request can be
        // expected after the error log is sent.
        int issued = server.requests("/api/sdk/sls/token").size();
        server.report.expireTokens();

        LLog.re("pay_error", "declined");

        await(() -> logsNamed(ReportRoutes.ERROR_LOGSTORE, "pay_error").size() == 1);
        assertEquals(issued + 1, server.requests("/api/sdk/sls/token").size());
    }

    @Test
    public void logsMadeBeforeCredentialsCameAreSentOnceTheyCome() throws Exception {
        initSls("1");
        // the logger starts again while the SDK host is out: its producers come without credentials
        AliLogerLocalParmsCenter.sInstance = null;
        // With the instance and the error client both cleared, loggerSDKInit builds them again
        // from scratch.
        AliLogerLocalParmsCenter.logSDKErrorClient = null;
        StringBuilder init = new StringBuilder();
        // With the server down, the credential fetch fails and the init callback reports "false".
        server.setDown(true);
        AliLogApplication.getInstance().loggerSDKInit(app, ParametersHelper.getInstance(), (success, errCode, msg) -> init.append(success));
        await(() -> init.length() > 0);
        // The server is back up before the log is made, so the log written without credentials can
        // still reach the error logstore once credentials are fetched.
        server.setDown(false);
        assertEquals("false", init.toString());

        LLog.re("init_error", "no credentials yet");

        await(() -> logsNamed(ReportRoutes.ERROR_LOGSTORE, "init_error").size() == 1);
    }

    @Test
    public void theExtraIdLogGoesOncePerDevice() throws Exception {
        initSls("1");

        ReportUtil.reportExtraAdId(app, "adid-1");
        await(() -> logsNamed(ReportRoutes.LOGSTORE, "extra_id_log").size() == 1);
        // A second ad ID on the same device sends nothing, so the stored record keeps "adid-1".
        ReportUtil.reportExtraAdId(app, "adid-2");
        Thread.sleep(300);

        List<JSONObject> extra = logsNamed(ReportRoutes.LOGSTORE, "extra_id_log");
        assertEquals(1, extra.size());
        assertEquals("adid-1", extra.get(0).getString("adid"));
    }
}
