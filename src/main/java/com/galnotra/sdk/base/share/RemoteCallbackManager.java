package com.galnotra.sdk.base.share;

import com.galnotra.sdk.base.service.SDKRemoteCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the callbacks of actions that a screen finishes: the caller registers its callback and
 * passes the key in the intent, the screen pops it and answers.
 */
public class RemoteCallbackManager {
    private static final RemoteCallbackManager INSTANCE = new RemoteCallbackManager();

    private final Map<String, SDKRemoteCallback> mCallbacks = new ConcurrentHashMap<>();
    private final AtomicInteger mNextKey = new AtomicInteger();

    public static RemoteCallbackManager getInstance() {
        return INSTANCE;
    }

    public String registerRemoteCallback(SDKRemoteCallback callback) {
        String key = "remote_callback_" + mNextKey.incrementAndGet();
        if (callback != null) {
            mCallbacks.put(key, callback);
        }
        return key;
    }

    /**
     * The callback of key, removed; null when there is none.
     */
    public SDKRemoteCallback popRemoteCallback(String key) {
        return key == null ? null : mCallbacks.remove(key);
    }
}
