package com.galnotra.sdk.account.base.handler;

import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.util.LLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Links and unlinks the Google Play Games account of the current user; the results go to the
 * {@link com.galnotra.sdk.account.base.observer.BindObserver}s on the internal bus. This build
 * has no Google Play Games module, so each request is answered as not supported (10020201).
 */
public class BindHandler {
    private static final String TAG = "BindHandler";
    private static final int ERR_NOT_SUPPORTED = 10020201;

    public void linkGPSMap(Map<String, String> request, JSONObject extra) {
        LLog.w(TAG, "linkGPSMap: no Google Play Games module");
        Observables.getInternal().notifyCmd(2, false, ERR_NOT_SUPPORTED, request, extra);
    }

    public void unLinkGPSMap() {
        LLog.w(TAG, "unLinkGPSMap: no Google Play Games module");
        Observables.getInternal().notifyCmd(3, false, ERR_NOT_SUPPORTED, new HashMap<String, String>());
    }
}
