package com.galnotra.sdk.base.handler;

import android.os.Bundle;

import com.galnotra.sdk.common.constant.HttpsConstants;
import com.galnotra.sdk.common.constant.LoginType;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a login (cmd 1); observers hear its result under the same cmd.
 */
public class LoginHandler extends BaseProtoHandler {
    private static final int CMD_LOGIN = 1;

    public void login(LoginType type, Map<String, String> attrs, Bundle extra) {
        attrs.put(HttpsConstants.ATTR_TYPE, String.valueOf(type.getLoginType()));
        if (type.getSubLoginType() >= 0) {
            attrs.put("sub_type", String.valueOf(type.getSubLoginType()));
        }
        sendHttpsRequest(CMD_LOGIN, attrs, extra);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extra, boolean bSuccess, int sub_error_code, JSONObject data) {
        if (cmd == CMD_LOGIN) {
            notifyObservers(cmd, bSuccess, requestAttrs, extra, sub_error_code, data);
        }
    }
}
