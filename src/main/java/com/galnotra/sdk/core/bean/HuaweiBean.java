package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (Huawei), read by SDKConfigManager.
 */
public class HuaweiBean implements Serializable {
    @SerializedName("abroad_app_id")
    private String abroadAppId;

    public String getAbroadAppId() {
        return abroadAppId;
    }
}
