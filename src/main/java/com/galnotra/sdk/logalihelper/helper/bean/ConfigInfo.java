package com.galnotra.sdk.logalihelper.helper.bean;

/**
 * Which optional logstores the config turns on: the SDK error logs and the game debug logs.
 */
public class ConfigInfo {
    public final boolean sdkErrorLogStoreEnable;
    public final boolean gameDebugLogStoreEnable;

    public ConfigInfo(boolean sdkErrorLogStoreEnable, boolean gameDebugLogStoreEnable) {
        this.sdkErrorLogStoreEnable = sdkErrorLogStoreEnable;
        this.gameDebugLogStoreEnable = gameDebugLogStoreEnable;
    }
}
