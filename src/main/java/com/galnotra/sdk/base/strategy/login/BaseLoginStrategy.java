package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.handler.LoginHandler;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * A way to log in. A third-party way first gets the platform's authorization (the pre-login) and
 * hands it to the listener; {@link #startLogin} then sends the login with the params it holds.
 */
public abstract class BaseLoginStrategy {

    public interface PreLoginListener {
        void onSuccess(int errCode, Map<String, String> info, BaseLoginStrategy strategy);

        void onFail(int errCode, Map<String, String> info, BaseLoginStrategy strategy);
    }

    protected final Activity mActivity;
    protected final LoginType mType;
    protected final PreLoginListener mListener;
    protected final Map<String, String> mLoginInfo = new HashMap<>();

    protected BaseLoginStrategy(Activity activity, LoginType type, PreLoginListener listener) {
        mActivity = activity;
        mType = type;
        mListener = listener;
    }

    public LoginType getType() {
        return mType;
    }

    public BaseLoginStrategy setLoginInfo(Map<String, String> info) {
        if (info != null) {
            mLoginInfo.putAll(info);
        }
        return this;
    }

    public void startLogin() {
        startLogin(null, mLoginInfo);
    }

    public void startLogin(Bundle bundle) {
        startLogin(bundle, mLoginInfo);
    }

    /**
     * Sends the login of this type with params.
     */
    public void startLogin(Bundle bundle, Map<String, String> params) {
        Map<String, String> attrs = new HashMap<>(mLoginInfo);
        if (params != null) {
            attrs.putAll(params);
        }
        HandlerFactory.get(LoginHandler.class).login(mType, attrs, bundle);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
