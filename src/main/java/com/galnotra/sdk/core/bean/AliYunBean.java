package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (AliYun), read by SDKConfigManager.
 */
public class AliYunBean implements Serializable {
    @SerializedName("secret")
    private String secret;

    public String getSecret() {
        return secret;
    }
}
