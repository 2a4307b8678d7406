/*
 * Carries the AliPay section's two values as strings, filled by Gson from the keys in
 * @SerializedName; an absent key leaves its getter returning null, and the recommend flag stays
 * text.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A section of the parkway config (AliPay), read by SDKConfigManager.
 */
public class AliPayBean implements Serializable {
    @SerializedName("show_ali_recommend")
    private String showAliRecommend;

    @SerializedName("ali_promotional_text")
    private String aliPromotionalText;

    public String getShowAliRecommend() {
        return showAliRecommend;
    }

    public String getAliPromotionalText() {
        return aliPromotionalText;
    }
}
