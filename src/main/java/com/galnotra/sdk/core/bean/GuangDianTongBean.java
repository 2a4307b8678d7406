package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (GuangDianTong), read by SDKConfigManager.
 */
public class GuangDianTongBean implements Serializable {
    @SerializedName("app_id")
    private String appId;

    @SerializedName("app_key")
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
