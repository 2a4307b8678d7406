package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (Captcha), read by SDKConfigManager.
 */
public class CaptchaBean implements Serializable {
    @SerializedName("app_id")
    private String appId;

    public String getAppId() {
        return appId;
    }
}
