package com.galnotra.sdk.payment.tpp.internal.handler;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hears the scan-to-pay order the server made (cmd 607).
 */
public abstract class PayPreScanListener {
    public abstract void onSuccess(Map<String, String> requestAttrs, JSONObject data);

    public abstract void onFail(Map<String, String> requestAttrs, int errCode);
}
