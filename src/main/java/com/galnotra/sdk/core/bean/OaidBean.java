package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (Oaid), read by SDKConfigManager.
 */
public class OaidBean implements Serializable {
    @SerializedName("cert")
    private String cert;

    public String getCert() {
        return cert;
    }
}
