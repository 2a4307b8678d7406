/*
 * Gson fills one field per reporter key; each getter returns that field as parsed, or null when
 * the key is absent.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The served event mappings of each ad reporter: the game's event name to the platform's.
 */
public class ReportJsonInfo implements Serializable {
    /**
     * Adjust nests one level deeper: each outer key maps to its own string-to-string HashMap.
     */
    @SerializedName("adjust")
    private Map<String, HashMap<String, String>> adjustReportJsonInfoMap;

    @SerializedName("appsflyer")
    private Map<String, String> appFlyerReportMap;

    /**
     * Facebook's entry is read as a single JSON string, not as a map, so any parsing is left to
     * its reader.
     */
    @SerializedName("facebook")
    private String faceBookReportJson;

    @SerializedName("firebase")
    private Map<String, String> fireBaseReportJsonInfoMap;

    @SerializedName("kuaishou")
    private Map<String, String> kuaishouReportMap;

    public Map<String, HashMap<String, String>> getAdjustReportJsonInfoMap() {
        return adjustReportJsonInfoMap;
    }

    public Map<String, String> getAppFlyerReportMap() {
        return appFlyerReportMap;
    }

    public String getFaceBookReportJson() {
        return faceBookReportJson;
    }

    public Map<String, String> getFireBaseReportJsonInfoMap() {
        return fireBaseReportJsonInfoMap;
    }

    public Map<String, String> getKuaishouReportMap() {
        return kuaishouReportMap;
    }

    /**
     * Declared after the getters; Gson maps it by the annotation, so position makes no difference.
     */
    @SerializedName("tiktok")
    private Map<String, String> tiktokReportMap;

    public Map<String, String> getTiktokReportMap() {
        return tiktokReportMap;
    }
}
