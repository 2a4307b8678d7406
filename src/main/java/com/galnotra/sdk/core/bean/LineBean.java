package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (Line), read by SDKConfigManager.
 */
public class LineBean implements Serializable {
    @SerializedName("channel_id")
    private String channelId;

    public String getChannelId() {
        return channelId;
    }
}
