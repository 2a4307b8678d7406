/*
 * Turns the resumed and paused commands that ActivityRecord sends to the SDK's observers into two
 * callbacks that do nothing unless a subclass overrides them.
 */
package com.galnotra.sdk.base;

import android.app.Activity;

import com.galnotra.sdk.base.observer.BaseObserver;

/**
 * Hears the activities of the app come and go, as ActivityRecord tells the SDK's observers.
 */
public class ActivityLifeCycleObserver extends BaseObserver {
    public static final int CMD_ACTIVITY_RESUMED = 9101;
    public static final int CMD_ACTIVITY_PAUSED = 9102;

    @Override
    public void onUpdate(int cmd, Object[] data) {
        // A missing or empty payload, or one whose first item is not an Activity, is dropped, so
        // the casts below cannot fail.
        if (data == null || data.length == 0 || !(data[0] instanceof Activity)) {
            return;
        }
        if (cmd == CMD_ACTIVITY_RESUMED) {
            onActivityResumed((Activity) data[0]);
        } else if (cmd == CMD_ACTIVITY_PAUSED) {
            onActivityPaused((Activity) data[0]);
        }
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }
}
