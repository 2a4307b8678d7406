/*
 * Carries the TikTok section's three strings, filled by Gson from the annotated keys; each getter
 * returns null when its key is absent.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (TikTok), read by SDKConfigManager.
 */
public class TikTokBean implements Serializable {
    @SerializedName("client_key")
    private String clientKey;

    @SerializedName("redirect_uri")
    private String redirectUri;

    public String getClientKey() {
        return clientKey;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    /**
     * Gson reads this by key, wherever it sits in the class.
     */
    @SerializedName("ads_app_id")
    private String adsAppId;

    public String getAdsAppId() {
        return adsAppId;
    }
}
