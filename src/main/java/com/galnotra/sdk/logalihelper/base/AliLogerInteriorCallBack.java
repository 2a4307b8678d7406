package com.galnotra.sdk.logalihelper.base;

/**
 * Whether a log was taken by its producer.
 */
public interface AliLogerInteriorCallBack {
    void onSuccess();

    void onFailure();
}
