package com.galnotra.sdk.payment;


import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.testing.SdkTest;

import org.json.JSONObject;

/**
 * What the pay tests share: an SDK that has init'ed against the stand-in, and a player logged in
 * whom the server knows.
 */
public abstract class PayTest extends SdkTest {
    protected static final long UID = 42;
    protected static final String TOKEN = "token-42";

    /** Inits the SDK for the area with the served feature switches; the player accepts the agreement. */
    protected void initSdk(AreaCodeType area, JSONObject featureSwitch) throws Exception {
        JSONObject config = parkwayConfig("1001");
        config.getJSONObject("parkway").put("feature_switch", featureSwitch)
                .put("wechat", new JSONObject().put("app_id", "wx-test-app"));
        String result = initAndAccept(config, area);
        if (!"success".equals(result)) {
            throw new AssertionError("init: " + result);
        }
    }

    /** The player with these points logged in. */
    protected User login(int points) {
        server.payment.putPlayer(UID, TOKEN, points);
        User user = new User();
        user.setAppUid(UID);
        user.setAppToken(TOKEN);
        UserManager.getInstance().setCurrentUser(user);
        return user;
    }
}
