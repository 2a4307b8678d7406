package com.galnotra.sdk.base.handler;

import com.galnotra.sdk.account.ValidateAppTokenFailListener;
import com.galnotra.sdk.common.constant.HttpsConstants;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the account commands (codes, checks, binds, passwords, cancel, activate). Each caller hears
 * its own answer; an answer saying the token is invalid goes to the token listener first.
 */
public class AccountHandler extends BaseProtoHandler {

    public void send(int cmd, Map<String, String> attrs, ProtoResultListener listener) {
        sendHttpsRequest(cmd, HttpsConstants.CMD_FILE_MAP.get(cmd), attrs, null,
                new ProtoRequestListener(cmd, attrs, (c, requestAttrs, extra, bSuccess, code, data, result) -> {
                    if (!bSuccess) {
                        ValidateAppTokenFailListener.INSTANCE.onComplete(c, requestAttrs, extra, false, code, data, result);
                    }
                    listener.onComplete(c, requestAttrs, extra, bSuccess, code, data, result);
                }));
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extra, boolean bSuccess, int sub_error_code, JSONObject data) {
    }
}
