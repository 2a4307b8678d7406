package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A section of the parkway config (MianyanConfig), read by SDKConfigManager.
 */
public class MianyanConfigBean implements Serializable {
    @SerializedName("provider_list")
    private List<Integer> providerList;

    public List<Integer> getProviderList() {
        return providerList;
    }
}
