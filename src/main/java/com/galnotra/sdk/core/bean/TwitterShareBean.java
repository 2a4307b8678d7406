package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (TwitterShare), read by SDKConfigManager.
 */
public class TwitterShareBean implements Serializable {
    @SerializedName("consumer_key")
    private String consumerKey;

    @SerializedName("consumer_secret")
    private String consumerSecret;

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }
}
