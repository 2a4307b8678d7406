/*
 * Stand-in for the Facebook Android SDK's com.facebook.login.LoginResult: the access token that a
 * Facebook login handed back.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken mAccessToken;

    LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
