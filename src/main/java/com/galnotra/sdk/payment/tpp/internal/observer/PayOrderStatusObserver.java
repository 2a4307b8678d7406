/*
 * Checks for cmd 608 and an array of at least four, then casts slot 0 to Boolean to choose between
 * onSuccess, with slot 3 as a JSONObject, and onFail, with slot 3 as an Integer. Both hooks are
 * empty for subclasses to override.
 */
package com.galnotra.sdk.payment.tpp.internal.observer;

import com.galnotra.sdk.base.observer.BaseObserver;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hears the order status replies (cmd 608): [success, request attrs, extra, data or error code].
 */
public class PayOrderStatusObserver extends BaseObserver {

    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate(int cmd, Object[] data) {
        if (cmd != 608 || data == null || data.length < 4) {
            return;
        }
        if ((Boolean) data[0]) {
            onSuccess((Map<String, String>) data[1], (JSONObject) data[3]);
        } else {
            onFail((Map<String, String>) data[1], (Integer) data[3]);
        }
    }

    protected void onSuccess(Map<String, String> requestAttrs, JSONObject data) {
    }

    protected void onFail(Map<String, String> requestAttrs, int errCode) {
    }
}
