package com.galnotra.sdk.logalihelper.callback;

/**
 * The result of the SLS logger's init.
 */
public interface AliLoggerSDKInitCallback {
    void onResult(boolean success, int errCode, String msg);
}
