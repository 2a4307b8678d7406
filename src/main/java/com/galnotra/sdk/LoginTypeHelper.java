/*
 * Maps a login type to its switch key and reads that flag from the read-only config bundle; a type
 * with no key, or a flag that is absent, counts as off.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.constant.LoginType;

/**
 * Whether the served config switches a login type on (its lilith_sdk_switcher_login_* flag).
 */
public class LoginTypeHelper {
    public static boolean isLoginTypeEnabled(LoginType type) {
        String key;
        switch (type) {
            case TYPE_GOOGLE_LOGIN: key = "lilith_sdk_switcher_login_google"; break;
            case TYPE_FACEBOOK_LOGIN: key = "lilith_sdk_switcher_login_fb"; break;
            case TYPE_TWITTER_LOGIN: key = "lilith_sdk_switcher_login_twitter"; break;
            case TYPE_LINE_LOGIN: key = "lilith_sdk_switcher_login_line"; break;
            case TYPE_QUICK_LOGIN: key = "lilith_sdk_switcher_login_quick"; break;
            // Types outside the switch, such as auto login, are never reported as enabled.
            default: return false;
        }
        // The false default means a config that lacks the key switches the type off.
        return SDKConfig.INSTANCE.getReadOnlyConfigBundle().getBoolean(key, false);
    }
}
