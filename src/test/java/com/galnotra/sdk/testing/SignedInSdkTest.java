package com.galnotra.sdk.testing;


import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.LoginType;

import org.json.JSONObject;

/**
 * An SDK that has init'ed against the stand-in (agreement accepted) and a signed-in player.
 */
public abstract class SignedInSdkTest extends SdkTest {
    public static final long UID = 880001L;

    /**
     * The served config object outlives the SDK of a test, and its host list only grows: each
     * test starts and leaves with no player and no hosts.
     */
    @org.junit.Before
    @org.junit.After
    public void signOut() {
        UserManager.getInstance().setCurrentUser(null);
        com.galnotra.sdk.base.config.SDKConfig.INSTANCE.getConfigParams().getSdkHostList().clear();
    }

    /** Inits the SDK with the parkway config, its base urls extended by baseUrls. */
    protected void initSdk(JSONObject baseUrls) throws Exception {
        JSONObject config = parkwayConfig("1001");
        JSONObject base = config.getJSONObject("parkway").getJSONObject("base_url");
        if (baseUrls != null) {
            for (java.util.Iterator<String> keys = baseUrls.keys(); keys.hasNext(); ) {
                String key = keys.next();
                base.put(key, baseUrls.get(key));
            }
        }
        String result = initAndAccept(config, AreaCodeType.TYPE_ABROAD);
        if (!"success".equals(result)) {
            throw new AssertionError("init: " + result);
        }
    }

    protected User signIn() {
        User user = new User();
        user.setAppUid(UID);
        user.setAppToken("token-" + UID);
        user.setLoginType(LoginType.TYPE_FACEBOOK_LOGIN);
        UserManager.getInstance().setCurrentUser(user);
        return user;
    }
}
