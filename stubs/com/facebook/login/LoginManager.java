/*
 * Stand-in for the Facebook Android SDK's com.facebook.login.LoginManager and its login dialog,
 * which can't be had here (the SDK logs in through the Facebook app or Facebook's web pages). The
 * dialog is played by the Facebook account signed in on the device (signIn): it grants the read
 * permissions asked for, makes the token of that account the current AccessToken and hands it to
 * the registered callback. With no account signed in, the login fails; a player who declines
 * (setDeclines) cancels it.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private static volatile String signedInUserId;
    private static volatile String signedInToken;
    private static volatile boolean declines;

    private volatile FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The Facebook account signed in on the device, with the token Facebook issues it; null signs out. */
    public static void signIn(String userId, String token) {
        signedInUserId = userId;
        signedInToken = token;
    }

    /** Whether the player declines the next logins. */
    public static void setDeclines(boolean decline) {
        declines = decline;
    }

    /** The callback that the next login answers. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = this.callback;
        final String userId = signedInUserId;
        final String token = signedInToken;
        final boolean cancel = declines;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (cancel) {
                callback.onCancel();
            } else if (userId == null) {
                callback.onError(new FacebookException("no Facebook account signed in"));
            } else {
                AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId,
                        permissions == null ? new HashSet<>() : new HashSet<>(permissions));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }
}
