package com.galnotra.sdk;

import com.galnotra.sdk.base.config.SDKConfig;

/**
 * Servers the SDK reaches outside its own API, with their base URL from the served config.
 */
public enum ServerConfig {
    /** The diagnosis service: base_url.diagnose of the parkway config. */
    DIAGNOSE_SERVER;

    public String getBaseUrl() {
        return SDKConfig.INSTANCE.getConfigParams().getDiagnoseUrl();
    }
}
