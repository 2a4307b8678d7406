/*
 * Paired setup and teardown hooks for SDK parts such as ActivityRecord.
 */
package com.galnotra.sdk.base;

public interface LifeCycleInterface {
    void onCreate();

    void onDestroy();
}
