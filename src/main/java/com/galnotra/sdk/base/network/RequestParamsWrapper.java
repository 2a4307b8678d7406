package com.galnotra.sdk.base.network;

import java.util.Map;

/**
 * Adds the parameters that every request to the SDK's server carries.
 */
public interface RequestParamsWrapper {
    Map<String, Object> getCommonParams();

    Map<String, String> wrapRequestParams(Map<String, String> attrs);
}
