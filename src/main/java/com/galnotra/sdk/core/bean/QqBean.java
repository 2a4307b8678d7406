package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (Qq), read by SDKConfigManager.
 */
public class QqBean implements Serializable {
    @SerializedName("qq_app_id")
    private String qqAppId;

    public String getQqAppId() {
        return qqAppId;
    }
}
