/*
 * Writes one trace-log line per pay request through LLog.reportTraceLog. For example, cmd 327 with
 * success false gives "pay request cmd = 327, success = false, ...".
 */
package com.galnotra.sdk.base.strategy.pay.google.util;

import com.galnotra.sdk.common.util.LLog;

/**
 * Report points of the Google pay requests.
 */
public final class ReportPointHelper {
    private ReportPointHelper() {
    }

    public static void reportPayRequest(String tag, String productType, boolean isSuccess, int cmd, int from, int payType, String msg) {
        LLog.reportTraceLog(tag, "pay request cmd = " + cmd + ", success = " + isSuccess + ", productType = " + productType
                + ", from = " + from + ", payType = " + payType + ", msg = " + msg);
    }
}
