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

    /**
     * The answer of {@link #doAction}: success, the platform's code and what it handed back.
     */
    public interface ActionCallback {
        void onResult(boolean success, int errCode, Bundle info);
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

    /**
     * Gets the platform's authorization alone and hands it to the listener. A way without a
     * platform has nothing to ask and hands over what it holds.
     */
    public void startPreLogin() {
        mListener.onSuccess(0, new HashMap<>(mLoginInfo), this);
    }

    /**
     * Authorizes the player with the platform again; a way without it fails with -22.
     */
    public void startActionReAuth(int action, Map<String, String> params) {
        mListener.onFail(-22, params == null ? new HashMap<>() : params, this);
    }

    /**
     * An action on the platform (5: the user's id and token); a way without it answers -22.
     */
    public void doAction(int action, Object arg, ActionCallback callback) {
        callback.onResult(false, -22, new Bundle());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
