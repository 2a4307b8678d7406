package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (Tap), read by SDKConfigManager.
 */
public class TapBean implements Serializable {
    @SerializedName("client_id")
    private String clientId;

    @SerializedName("client_token")
    private String clientToken;

    public String getClientId() {
        return clientId;
    }

    public String getClientToken() {
        return clientToken;
    }
}
