/*
 * Relays strings that page JavaScript passes to getParamString to every registered callback.
 * LilithVipActivity exposes the one shared instance under the name getJavaScriptName returns.
 * Adding a callback under an existing key replaces the old one.
 */
package com.galnotra.sdk.base.vip;

import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LilithVipJavascriptCallbackHelper {

    public interface Callback {
        void onStringReturn(String result, String callbackId);
    }

    private static final LilithVipJavascriptCallbackHelper mInstance = new LilithVipJavascriptCallbackHelper();

    private Map<String, Callback> mCallbacks = new HashMap<>();

    public static LilithVipJavascriptCallbackHelper getInstance() {
        return mInstance;
    }

    public synchronized void addCallback(String key, Callback callback) {
        mCallbacks.put(key, callback);
    }

    public synchronized void removeCallback(String key) {
        mCallbacks.remove(key);
    }

    @JavascriptInterface
    public void getParamString(String result, String callbackId) {
        Map<String, Callback> snapshot;
        // Dispatching over a copy taken under the lock lets callbacks add or remove entries during
        // the loop, without holding the lock.
        synchronized (this) {
            snapshot = new HashMap<>(mCallbacks);
        }
        Iterator<String> iterator = snapshot.keySet().iterator();
        while (iterator.hasNext()) {
            Callback callback = snapshot.get(iterator.next());
            if (callback != null) {
                callback.onStringReturn(result, callbackId);
            }
        }
    }

    public static String getJavaScriptName() {
        return "LilithVipJavascriptCallbackHelper";
    }
}
