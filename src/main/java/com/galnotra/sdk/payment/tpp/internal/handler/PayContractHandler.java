/*
 * Sends the three agreement commands through one helper that copies the caller's map and adds
 * pay_type. Each reply to those commands is forwarded to the observers, and replies to other
 * commands are dropped. A success puts the JSON data in the last slot; a failure puts the sub
 * error code there.
 */
package com.galnotra.sdk.payment.tpp.internal.handler;

import android.os.Bundle;

import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.common.constant.PayType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay agreement of the player with a platform: its status (cmd 41), the order to sign it
 * (42) and cancelling it (43), reported to the observers.
 */
public class PayContractHandler extends BaseProtoHandler {

    public void queryContractStatus(PayType payType, HashMap<String, String> map) {
        send(41, payType, map);
    }

    public void signContract(PayType payType, HashMap<String, String> map) {
        send(42, payType, map);
    }

    public void unSignContract(PayType payType, HashMap<String, String> map) {
        send(43, payType, map);
    }

    private void send(int cmd, PayType payType, HashMap<String, String> map) {
        // Copying leaves the caller's map unchanged, and a null map becomes an empty one; without
        // a pay type, no pay_type attribute is sent.
        Map<String, String> attrs = map == null ? new HashMap<>() : new HashMap<>(map);
        if (payType != null) {
            attrs.put("pay_type", String.valueOf(payType.getPayType()));
        }
        sendHttpsRequest(cmd, attrs, null);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extra, boolean bSuccess, int sub_error_code, JSONObject data) {
        // Success and failure differ only in the last argument, JSON data or an int code, which is
        // the slot the observers cast.
        switch (cmd) {
            case 41:
            case 42:
            case 43:
                if (bSuccess) {
                    notifyObservers(cmd, true, requestAttrs, extra, data);
                } else {
                    notifyObservers(cmd, false, requestAttrs, extra, sub_error_code);
                }
                break;
            default:
                break;
        }
    }
}
