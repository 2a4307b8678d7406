/*
 * Sends login requests and handles their answers. login stamps the login type and an optional
 * sub-type into the attributes, reports the start, then sends cmd 1 with
 * ValidateAppTokenFailListener as the listener. On success onReceive gives the attributes and the
 * response to UserManager and reports the end. In every case it forwards the result to observers.
 */
package com.galnotra.sdk.base.handler;

import android.os.Bundle;

import com.galnotra.sdk.account.ValidateAppTokenFailListener;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.report.ReporterCenter;
import com.galnotra.sdk.common.constant.HttpsConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.ParamsUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a login (cmd 1); a success makes the user it carries the current one, then observers hear
 * the result under the same cmd.
 */
public class LoginHandler extends BaseProtoHandler {
    private static final int CMD_LOGIN = 1;

    public void login(LoginType type, Map<String, String> attrs, Bundle extra) {
        attrs.put(HttpsConstants.ATTR_TYPE, String.valueOf(type.getLoginType()));
        // A negative sub-type means there is none, so no sub_type attribute is sent.
        if (type.getSubLoginType() >= 0) {
            attrs.put("sub_type", String.valueOf(type.getSubLoginType()));
        }
        // the SLS tracking reporter (8) logs where each login begins and how it ends
        ReporterCenter.getInstance().reportBeginLogin(8, type.getLoginType(), attrs.get("app_uid"));
        sendHttpsRequest(CMD_LOGIN, HttpsConstants.CMD_FILE_MAP.get(CMD_LOGIN), attrs, extra,
                new ProtoRequestListener(CMD_LOGIN, attrs, ValidateAppTokenFailListener.INSTANCE));
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extra, boolean bSuccess, int sub_error_code, JSONObject data) {
        if (cmd == CMD_LOGIN) {
            if (bSuccess) {
                UserManager.getInstance().onLogin(requestAttrs, data);
                // The type is read back from the request attributes; a missing or non-numeric
                // value is reported as -1.
                ReporterCenter.getInstance().reportEndLogin(8, (int) ParamsUtils.safeParseLong(requestAttrs.get(HttpsConstants.ATTR_TYPE), -1L),
                        data.optString("app_uid"), data.optString("open_id"), data.optBoolean("is_reg"));
            }
            notifyObservers(cmd, bSuccess, requestAttrs, extra, sub_error_code, data);
        }
    }
}
