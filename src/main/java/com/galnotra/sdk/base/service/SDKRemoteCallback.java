package com.galnotra.sdk.base.service;

import android.os.Bundle;

/**
 * The result of a call that the SDK answers later: success, a code and the data.
 */
public interface SDKRemoteCallback {
    void onCallback(boolean success, int code, Bundle data);

    default void onResult(boolean success, int code, Bundle data) {
        onCallback(success, code, data);
    }
}
