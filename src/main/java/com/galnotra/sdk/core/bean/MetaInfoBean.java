package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (MetaInfo), read by SDKConfigManager.
 */
public class MetaInfoBean implements Serializable {
    @SerializedName("environment")
    private String environment;

    public String getEnvironment() {
        return environment;
    }
}
