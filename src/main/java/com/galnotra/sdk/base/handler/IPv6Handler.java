package com.galnotra.sdk.base.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.CommonResultCallback;
import com.galnotra.sdk.base.config.SDKConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the IPv6 host of the config for the device's IPv6 address (cmd 324).
 */
public class IPv6Handler extends BaseProtoHandler {
    private static final int CMD_MY_IP = 324;

    /**
     * Every caller waiting for the one request in flight; the first one sent it.
     */
    private final List<CommonResultCallback> mCallbacks = new ArrayList<>();

    /**
     * Answers the address, or "" where there is no IPv6 host or no answer.
     */
    public void queryIPv6(CommonResultCallback callback) {
        String host = SDKConfig.INSTANCE.getConfigParams().getIpv6Url();
        if (TextUtils.isEmpty(host)) {
            callback.onCallback("");
            return;
        }
        mCallbacks.add(callback);
        if (mCallbacks.size() > 1) {
            return;
        }
        sendHttpsRequestNoRetry(CMD_MY_IP, host, 443, new HashMap<>(), null);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extra, boolean bSuccess, int sub_error_code, JSONObject data) {
        if (cmd != CMD_MY_IP || mCallbacks.isEmpty()) {
            return;
        }
        String ip = bSuccess && data != null ? data.optString("ip") : "";
        List<CommonResultCallback> waiting = new ArrayList<>(mCallbacks);
        mCallbacks.clear();
        for (CommonResultCallback callback : waiting) {
            callback.onCallback(ip);
        }
    }
}
