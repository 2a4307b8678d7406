/*
 * Copies the caller's map, adds the order serial under "serials" and sends cmd 608. On success the
 * observers get the reply's data; on failure they get the sub error code.
 */
package com.galnotra.sdk.payment.tpp.internal.handler;

import android.os.Bundle;

import com.galnotra.sdk.base.handler.BaseProtoHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the status of an order by its serial (cmd 608) and reports it to the
 * observers.
 */
public class PayOrderStatusHandler extends BaseProtoHandler {

    public void sendPayOrderStatus(String orderNo, HashMap<String, String> map) {
        // A null map becomes an empty one, and copying leaves the caller's map untouched.
        Map<String, String> attrs = map == null ? new HashMap<>() : new HashMap<>(map);
        putInfoToMap(attrs, "serials", orderNo);
        sendHttpsRequest(608, attrs, null);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extra, boolean bSuccess, int sub_error_code, JSONObject data) {
        if (cmd != 608) {
            return;
        }
        if (bSuccess) {
            notifyObservers(cmd, true, requestAttrs, extra, data);
        } else {
            notifyObservers(cmd, false, requestAttrs, extra, sub_error_code);
        }
    }
}
