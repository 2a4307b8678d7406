package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (KuaiShou), read by SDKConfigManager.
 */
public class KuaiShouBean implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("app_id")
    private String appId;

    public String getName() {
        return name;
    }

    public String getAppId() {
        return appId;
    }
}
