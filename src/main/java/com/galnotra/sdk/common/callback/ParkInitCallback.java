package com.galnotra.sdk.common.callback;

/**
 * The result of {@code initSDKConfig}: success, or the error code that init failed with.
 */
public interface ParkInitCallback {
    void initSuccess();

    void initFail(String errorCode);
}
