package com.galnotra.sdk.common.util;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The account session logs: an account action starts a session with a new id, and its screens
 * end it with the result code (0 success).
 */
public class CommonReportUtils {
    private static final AtomicInteger sLastSessionId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 1000);

    public static int getNewSessionId() {
        return sLastSessionId.incrementAndGet();
    }

    public static void sendSessionEndLog(int sessionId, int code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", String.valueOf(sessionId));
        params.put("code", String.valueOf(code));
        LLog.uploadLogWithRootNewFormat("account_session_end", code == 0 ? "info" : "error", "Account", params);
    }

    /** An auto login that ended as a quick login. */
    public static void sendUnexpectedLoginType(int sessionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", String.valueOf(sessionId));
        LLog.uploadLogWithRootNewFormat("account_unexpected_login_type", "warn", "Account", params);
    }
}
