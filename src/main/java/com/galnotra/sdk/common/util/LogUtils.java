package com.galnotra.sdk.common.util;

/**
 * Debug log lines, through LLog.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        LLog.d(tag, msg);
    }
}
