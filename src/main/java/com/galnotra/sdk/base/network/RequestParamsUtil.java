package com.galnotra.sdk.base.network;

import android.net.Uri;

import java.util.Map;

/**
 * The SDK's request parameters as a URL query: the given ones with the common parameters that
 * HttpsEngine's wrapper adds.
 */
public class RequestParamsUtil {

    public static String buildRequestParams(Map<String, String> params) {
        RequestParamsWrapper wrapper = HttpsEngine.getInstance().getRequestParamsWrapper();
        Map<String, String> all = wrapper == null ? params : wrapper.wrapRequestParams(params);
        Uri.Builder builder = new Uri.Builder();
        if (all != null) {
            for (Map.Entry<String, String> entry : all.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }
}
