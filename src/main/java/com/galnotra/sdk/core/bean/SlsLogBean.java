package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (SlsLog), read by SDKConfigManager.
 */
public class SlsLogBean implements Serializable {
    @SerializedName("log_level")
    private String logLevel;

    public String getLogLevel() {
        return logLevel;
    }
}
