package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (Chuanglan), read by SDKConfigManager.
 */
public class ChuanglanBean implements Serializable {
    @SerializedName("app_id")
    private String appId;

    public String getAppId() {
        return appId;
    }
}
