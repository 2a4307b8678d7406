/*
 * Carries the Daike section's four strings, filled by Gson from the keys in @SerializedName; each
 * getter returns its field as parsed, null when the key is absent.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (Daike), read by SDKConfigManager.
 */
public class DaikeBean implements Serializable {
    @SerializedName("app_id")
    private String appId;

    @SerializedName("secret")
    private String secret;

    @SerializedName("token")
    private String token;

    @SerializedName("email")
    private String email;

    public String getAppId() {
        return appId;
    }

    public String getSecret() {
        return secret;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }
}
