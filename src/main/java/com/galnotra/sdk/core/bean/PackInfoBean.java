/*
 * Carries the package section: its name, two addresses and a channel id, all strings filled by
 * Gson from the annotated keys. A missing key leaves its getter returning null, so readers must
 * check before use.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (PackInfo), read by SDKConfigManager.
 */
public class PackInfoBean implements Serializable {
    @SerializedName("pack_name")
    private String packName;

    @SerializedName("main_url")
    private String mainUrl;

    @SerializedName("distribution_url")
    private String distributionUrl;

    @SerializedName("channel_id")
    private String channelId;

    public String getPackName() {
        return packName;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public String getDistributionUrl() {
        return distributionUrl;
    }

    public String getChannelId() {
        return channelId;
    }
}
