/*
 * Logs a player in through Facebook's login dialog and passes the result on as plain strings.
 * startPreLogin and the token action share one private logIn step, which registers a result
 * callback on this strategy's CallbackManager and then opens the dialog with the read permissions.
 * A success hands on the Facebook user id and access token, to the pre-login listener as a map or
 * to the action's callback as a Bundle. A cancel or an error maps to the SDK's third-party error
 * codes with no data.
 */
package com.galnotra.sdk.base.strategy.login.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.ErrorConstants;
import com.galnotra.sdk.common.constant.HttpsConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facebook login: Facebook's login dialog authorizes the player and hands back an access token,
 * which the server checks with Facebook for the player's Facebook account. Action 5 asks Facebook
 * again and answers the user's id and token.
 */
public class FacebookLoginStrategy extends BaseLoginStrategy {
    private static final String TAG = "FacebookLoginStrategy";
    /**
     * The one action this strategy answers itself; any other action number goes to the base class.
     */
    private static final int ACTION_USER_TOKEN = 5;
    private static final List<String> PERMISSIONS = Arrays.asList("public_profile", "user_friends");

    /**
     * Each strategy has its own, and every callback it registers goes on this one.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public FacebookLoginStrategy(Activity activity, LoginType type, PreLoginListener listener) {
        super(activity, type, listener);
        // An empty configured app id leaves the Facebook SDK's own application id in place.
        String appId = SDKConfig.INSTANCE.getConfigParams().getFacebookAppId();
        if (!TextUtils.isEmpty(appId)) {
            FacebookSdk.setApplicationId(appId);
        }
    }

    @Override
    public void startPreLogin() {
        logIn(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                Map<String, String> info = new HashMap<>();
                info.put(HttpsConstants.ATTR_FACEBOOK_USER_ID, token.getUserId());
                info.put(HttpsConstants.ATTR_FACEBOOK_USER_TOKEN, token.getToken());
                // A token without an application id sends an empty string, so the map holds no
                // null.
                info.put(HttpsConstants.ATTR_FACEBOOK_APPLICATION_ID, token.getApplicationId() == null ? "" : token.getApplicationId());
                mListener.onSuccess(0, info, FacebookLoginStrategy.this);
            }

            @Override
            public void onCancel() {
                // Cancel and error both hand the listener an empty map, told apart only by the
                // error code.
                mListener.onFail(ErrorConstants.ERR_LOGIN_THIRD_PARTY_USER_CANCELED, new HashMap<>(), FacebookLoginStrategy.this);
            }

            @Override
            public void onError(FacebookException error) {
                LLog.w(TAG, "login fail: " + error.getMessage());
                mListener.onFail(ErrorConstants.ERR_LOGIN_THIRD_PARTY_USER_AUTH_FAILED, new HashMap<>(), FacebookLoginStrategy.this);
            }
        });
    }

    @Override
    public void doAction(int action, Object arg, final ActionCallback callback) {
        if (action != ACTION_USER_TOKEN) {
            super.doAction(action, arg, callback);
            return;
        }
        // Action 5 opens the login dialog again instead of reading a saved token.
        logIn(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Bundle info = new Bundle();
                // Unlike the pre-login map, this Bundle holds no application id.
                info.putString(HttpsConstants.ATTR_FACEBOOK_USER_ID, result.getAccessToken().getUserId());
                info.putString(HttpsConstants.ATTR_FACEBOOK_USER_TOKEN, result.getAccessToken().getToken());
                callback.onResult(true, 0, info);
            }

            @Override
            public void onCancel() {
                callback.onResult(false, ErrorConstants.ERR_LOGIN_THIRD_PARTY_USER_CANCELED, new Bundle());
            }

            @Override
            public void onError(FacebookException error) {
                LLog.w(TAG, "action " + action + " fail: " + error.getMessage());
                callback.onResult(false, ErrorConstants.ERR_LOGIN_THIRD_PARTY_USER_AUTH_FAILED, new Bundle());
            }
        });
    }

    private void logIn(FacebookCallback<LoginResult> callback) {
        // The callback is registered before the dialog opens, so it is in place when the result
        // arrives.
        LoginManager.getInstance().registerCallback(mCallbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(mActivity, PERMISSIONS);
    }
}
