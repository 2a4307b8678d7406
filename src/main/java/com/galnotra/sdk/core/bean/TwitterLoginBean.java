package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (TwitterLogin), read by SDKConfigManager.
 */
public class TwitterLoginBean implements Serializable {
    @SerializedName("callback_url")
    private String callbackUrl;

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
