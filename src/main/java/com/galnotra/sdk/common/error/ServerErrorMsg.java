package com.galnotra.sdk.common.error;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last message the server gave for each error code, shown in place of the SDK's own.
 */
public final class ServerErrorMsg {
    private static final Map<Integer, String> MESSAGES = new ConcurrentHashMap<>();

    private ServerErrorMsg() {
    }

    public static void put(int code, String message) {
        if (message != null && !message.isEmpty()) {
            MESSAGES.put(code, message);
        }
    }

    public static String get(int code) {
        return MESSAGES.get(code);
    }
}
