/*
 * Carries the service addresses of the served config, filled by Gson from the snake_case keys in
 * each @SerializedName rather than the field names. The getters hand back the parsed values as
 * they stand, so an absent key reads as null and the two lists are the very instances Gson built.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A section of the parkway config (BaseUrl), read by SDKConfigManager.
 */
public class BaseUrlBean implements Serializable {
    /**
     * Renaming a field leaves the JSON key alone; editing an annotation string stops that value
     * from being read.
     */
    @SerializedName("sdk")
    private String sdk;

    @SerializedName("ipv6")
    private String ipv6;

    @SerializedName("scan_url")
    private String scanUrl;

    @SerializedName("captcha_url")
    private String captchaUrl;

    @SerializedName("fau_url")
    private String fauUrl;

    @SerializedName("device_score")
    private String deviceScore;

    @SerializedName("web_cashier")
    private String webCashier;

    @SerializedName("pluto_mall_server")
    private String plutoMallServer;

    /**
     * Lists keep the JSON array's order; an empty array gives an empty list, an absent key null.
     */
    @SerializedName("sdk_server_list")
    private List<String> sdkServerList;

    @SerializedName("web_url_list")
    private List<String> webUrlList;

    @SerializedName("diagnose")
    private String diagnose;

    @SerializedName("h5_host")
    private String h5Host;

    public String getSdk() {
        return sdk;
    }

    public String getIpv6() {
        return ipv6;
    }

    public String getScanUrl() {
        return scanUrl;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public String getFauUrl() {
        return fauUrl;
    }

    public String getDeviceScore() {
        return deviceScore;
    }

    public String getWebCashier() {
        return webCashier;
    }

    public String getPlutoMallServer() {
        return plutoMallServer;
    }

    public List<String> getSdkServerList() {
        return sdkServerList;
    }

    public List<String> getWebUrlList() {
        return webUrlList;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public String getH5Host() {
        return h5Host;
    }
}
