package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (Facebook), read by SDKConfigManager.
 */
public class FacebookBean implements Serializable {
    @SerializedName("app_id")
    private String appId;

    @SerializedName("app_invite_url")
    private String appInviteUrl;

    public String getAppId() {
        return appId;
    }

    public String getAppInviteUrl() {
        return appInviteUrl;
    }
}
