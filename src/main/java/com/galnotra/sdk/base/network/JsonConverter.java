package com.galnotra.sdk.base.network;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Server data to beans.
 */
public final class JsonConverter {
    private static final Gson GSON = new Gson();

    private JsonConverter() {
    }

    /**
     * Null for null data or data of another shape.
     */
    public static <T> T fromJson(JSONObject data, Class<T> clazz) {
        if (data == null) {
            return null;
        }
        try {
            return GSON.fromJson(data.toString(), clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
