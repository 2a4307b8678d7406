package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (VipService), read by SDKConfigManager.
 */
public class VipServiceBean implements Serializable {
    @SerializedName("api")
    private String api;

    @SerializedName("web")
    private String web;

    public String getApi() {
        return api;
    }

    public String getWeb() {
        return web;
    }
}
