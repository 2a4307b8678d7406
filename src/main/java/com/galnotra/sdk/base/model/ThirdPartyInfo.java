package com.galnotra.sdk.base.model;

import java.io.Serializable;

/**
 * A player's sign-in with a third party: that party's user id and token.
 */
public class ThirdPartyInfo implements Serializable {
    private String openID;
    private String accessToken;

    public ThirdPartyInfo(String openID, String accessToken) {
        this.openID = openID;
        this.accessToken = accessToken;
    }

    public String getOpenID() {
        return openID;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
