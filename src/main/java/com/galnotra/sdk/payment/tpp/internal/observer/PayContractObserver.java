/*
 * Unpacks the observer array and dispatches on command and success to six empty hooks that
 * subclasses override. Slot 0 must hold a Boolean and slot 1 the request map. Slot 3 is cast to
 * JSONObject on success and to Integer on failure, so a different type there throws
 * ClassCastException.
 */
package com.galnotra.sdk.payment.tpp.internal.observer;

import com.galnotra.sdk.base.observer.BaseObserver;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hears the pay agreement replies (cmds 41 query, 42 sign, 43 unsign):
 * [success, request attrs, extra, data or error code].
 */
public class PayContractObserver extends BaseObserver {

    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate(int cmd, Object[] data) {
        // Commands outside 41 to 43 and arrays shorter than four are ignored, so the casts below
        // read only slots that exist.
        if (cmd < 41 || cmd > 43 || data == null || data.length < 4) {
            return;
        }
        boolean success = (Boolean) data[0];
        Map<String, String> requestAttrs = (Map<String, String>) data[1];
        switch (cmd) {
            case 41:
                if (success) {
                    onQuerySuccess(requestAttrs, (JSONObject) data[3]);
                } else {
                    onQueryFail(requestAttrs, (Integer) data[3]);
                }
                break;
            case 42:
                if (success) {
                    onSignSuccess(requestAttrs, (JSONObject) data[3]);
                } else {
                    onSignFail(requestAttrs, (Integer) data[3]);
                }
                break;
            // Only cmd 43 reaches this branch, because the check above limits cmd to 41, 42 or 43.
            default:
                if (success) {
                    onUnSignSuccess(requestAttrs, (JSONObject) data[3]);
                } else {
                    onUnSignFail(requestAttrs, (Integer) data[3]);
                }
                break;
        }
    }

    /**
     * Each hook is empty, so a subclass overrides only the replies it handles.
     */
    protected void onQuerySuccess(Map<String, String> requestAttrs, JSONObject data) {
    }

    protected void onQueryFail(Map<String, String> requestAttrs, int errCode) {
    }

    protected void onSignSuccess(Map<String, String> requestAttrs, JSONObject data) {
    }

    protected void onSignFail(Map<String, String> requestAttrs, int errCode) {
    }

    protected void onUnSignSuccess(Map<String, String> requestAttrs, JSONObject data) {
    }

    protected void onUnSignFail(Map<String, String> requestAttrs, int errCode) {
    }
}
