package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (Google), read by SDKConfigManager.
 */
public class GoogleBean implements Serializable {
    @SerializedName("client_id")
    private String clientId;

    public String getClientId() {
        return clientId;
    }
}
