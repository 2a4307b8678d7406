package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (Appsflyer), read by SDKConfigManager.
 */
public class AppsflyerBean implements Serializable {
    @SerializedName("dev_key")
    private String devKey;

    public String getDevKey() {
        return devKey;
    }
}
