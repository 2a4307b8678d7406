package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * Logs the saved account in again with its token; the params carry its uid and token.
 */
public class AutoLoginStrategy extends BaseLoginStrategy {

    public AutoLoginStrategy(Activity activity, LoginType type, PreLoginListener listener) {
        super(activity, type, listener);
    }
}
