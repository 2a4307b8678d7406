/*
 * An immutable bundle of game and SDK facts, built once and read by ProducerHelper and
 * AliLogInitializer. ProducerHelper copies most fields into log fields and tags, and
 * AliLogInitializer takes channelId for the producers.
 */
package com.galnotra.sdk.logalihelper.helper.bean;

import java.util.List;

/**
 * The game and SDK facts the SLS logs carry.
 */
public class AppInfo {
    public final String gameId;
    public final String appId;
    public final String envId;
    public final String channelId;
    public final String thirdChannelId;
    public final String sdkVersionName;
    public final String pkgName;
    public final String installId;
    public final String language;
    public final boolean parkWayEnvState;
    /**
     * The list is kept as passed, so whoever built it can still change its contents.
     */
    public final List<String> sdkHostList;

    public AppInfo(String gameId, String appId, String envId, String channelId, String thirdChannelId, String sdkVersionName,
                   String pkgName, String installId, String language, boolean parkWayEnvState, List<String> sdkHostList) {
        this.gameId = gameId;
        this.appId = appId;
        this.envId = envId;
        this.channelId = channelId;
        this.thirdChannelId = thirdChannelId;
        this.sdkVersionName = sdkVersionName;
        this.pkgName = pkgName;
        this.installId = installId;
        this.language = language;
        this.parkWayEnvState = parkWayEnvState;
        this.sdkHostList = sdkHostList;
    }
}
