package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (AppInfo), read by SDKConfigManager.
 */
public class AppInfoBean implements Serializable {
    @SerializedName("app_id")
    private String appId;

    @SerializedName("game_id")
    private String gameId;

    public String getAppId() {
        return appId;
    }

    public String getGameId() {
        return gameId;
    }
}
