/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android), which is not on Maven
 * Central: only the members the SDK calls. No Alipay cashier runs here, so every pay answers
 * unpaid: the player left the cashier (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the signed order string; blocks until the cashier closes, so it runs off the main
     * thread. The answer: resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.isEmpty() || activity == null) {
            result.put("resultStatus", "4000");
            result.put("memo", "order info missing");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "user canceled");
        }
        result.put("result", "");
        return result;
    }
}
