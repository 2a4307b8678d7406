package com.galnotra.sdk.special.uiless;

import android.app.Activity;

import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.core.async.Task;

import kotlin.Unit;

/**
 * Third-party authorization for the UILess screens, without logging in: the screens log in or
 * bind with what it returns.
 */
public class AuthHelper {

    public static Task authorize(Activity activity, LoginType type, SimpleResultCallback<AuthorizationParams, Unit> callback) {
        return AccountServiceFactory.getInstance().authorize(activity, type, callback);
    }
}
