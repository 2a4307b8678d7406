package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (Adjust), read by SDKConfigManager.
 */
public class AdjustBean implements Serializable {
    @SerializedName("app_token")
    private String appToken;

    @SerializedName("app_secret")
    private String appSecret;

    public String getAppToken() {
        return appToken;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
