/*
 * A single-method callback that hands one result string back.
 */
package com.galnotra.sdk;

public interface CommonResultCallback {
    void onCallback(String result);
}
