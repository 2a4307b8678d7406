package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * Quick (guest) login: the device is the account; the common params carry its ids.
 */
public class QuickLoginStrategy extends BaseLoginStrategy {

    public QuickLoginStrategy(Activity activity, LoginType type, PreLoginListener listener) {
        super(activity, type, listener);
    }
}
