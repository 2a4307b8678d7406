/*
 * Checks what the SDK's logs carry once init has run with an sls_log block in its served config:
 * game events reported before and after an email login, that login's begin and end records, and a
 * role the game reports. Each test starts with no current user, so logs sent before the login show
 * an empty app_uid and the login that follows registers a new player. The tests read the logs back
 * from named log stores, waiting for each named entry.
 */
package com.galnotra.sdk.base.report.ali;

import static org.junit.Assert.assertEquals;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.AccountTest;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.galnotra.sdk.stub.server.ReportRoutes;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

/**
 * The SDK's SLS tracking reporter, started by init: it hears the player's login and the role the
 * game reports, and the SDK's logs carry them.
 */
@RunWith(RobolectricTestRunner.class)
public class AliTrackInteriorReporterTest extends AccountTest {
    private static final String EMAIL = "tracked@example.invalid";

    @Before
    public void initWithSls() throws Exception {
        // Clearing the current user gives the pre-login log in the first test an empty app_uid. It
        // also makes the email login register a new player, which the first_login check depends
        // on.
        UserManager.getInstance().setCurrentUser(null);
        JSONObject config = parkwayConfig("1001");
        // The sls_log block with log_level 2 is added under parkway before init, so the served
        // config turns on the reporter these tests read from.
        config.getJSONObject("parkway").put("sls_log", new JSONObject().put("log_level", "2"));
        assertEquals("success", initAndAccept(config, AreaCodeType.TYPE_ABROAD));
        // Waits until the error-log client exists and its token refresh has succeeded, so that the
        // tests' first events are reported after the logger is ready.
        await(() -> AliLogerLocalParmsCenter.logSDKErrorClient != null && AliLogerLocalParmsCenter.getInstance().isRefreshTokenSucceed());
        // The game activity that reportRoleInfo receives is a bare Robolectric Activity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A new player logs in by email code through the account service. */
    private User loginByEmail() {
        return emailLogin(AccountServiceFactory.getInstance(), EMAIL);
    }

    @Test
    public void theGamesLogsAfterALoginNameThePlayer() throws Exception {
        LilithSDK.getInstance().reportJsonToLilithImmediate("title_screen", "{}");
        // Before any login, the client-official entry carries app_uid as an empty string rather
        // than omitting it.
        assertEquals("", awaitLog("client-official", "title_screen").getString("app_uid"));

        User user = loginByEmail();
        LilithSDK.getInstance().reportJsonToLilithImmediate("enter_lobby", "{\"lobby\":1}");

        // After the login, entries in the same log store carry the new user's app uid as a decimal
        // string.
        assertEquals(String.valueOf(user.getAppUid()), awaitLog("client-official", "enter_lobby").getString("app_uid"));
        // the login itself: where it began and how it ended, a new player's first
        awaitLog(ReportRoutes.ERROR_LOGSTORE, "begin_login");
        JSONObject end = new JSONObject(awaitLog(ReportRoutes.ERROR_LOGSTORE, "end_login").getString("custom_content"));
        // end_login's custom_content is itself a JSON string. Joining login_id and first_login
        // checks both at once: for uid 42 the expected text is "42 true".
        assertEquals(user.getAppUid() + " true", end.getString("login_id") + " " + end.getString("first_login"));
    }

    @Test
    public void theRoleTheGameReportsGoesToSlsWithThePlayersIds() throws Exception {
        User user = loginByEmail();
        RoleInfo role = new RoleInfo();
        role.setServerId(3L);
        role.setServerIdForReport("asia-3");
        role.setRoleId("role-77");
        role.setRoleName("Mira");

        LilithSDK.getInstance().reportRoleInfo(game, 0, role);

        JSONObject log = awaitLog(ReportRoutes.ERROR_LOGSTORE, "role_info_re");
        // custom_content is the role's toString prefixed by "roleInfo=", so this check follows any
        // change to RoleInfo.toString.
        assertEquals("roleInfo=" + role, log.getString("custom_content"));
        // open_id joins the config's app id 1001 and the app uid with a hyphen, e.g. "1001-42".
        // server_id comes from setServerIdForReport ("asia-3"), not from the numeric server id 3.
        assertEquals("1001-" + user.getAppUid(), log.getString("open_id"));
        assertEquals("role-77", log.getString("role_id"));
        assertEquals("asia-3", log.getString("server_id"));
        assertEquals(String.valueOf(user.getAppUid()), log.getString("app_uid"));
    }
}
