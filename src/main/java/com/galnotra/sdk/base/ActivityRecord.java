/*
 * Between onCreate and onDestroy it is registered with the Application for activity callbacks. It
 * collects each activity whose class lies in the SDK package, so finishAll can close them
 * together. It forwards the resume and pause of every activity, the game's included, to the SDK's
 * observers. The game activity is set from outside and cleared here when that activity is
 * destroyed.
 */
package com.galnotra.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galnotra.sdk.base.config.SDKConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's own open screens, so that they can all be closed at once, and the game's
 * activity that the SDK was last handed.
 */
public class ActivityRecord implements LifeCycleInterface, Application.ActivityLifecycleCallbacks {
    private static final ActivityRecord INSTANCE = new ActivityRecord();

    private final List<Activity> mActivities = new ArrayList<>();
    private Activity gameActivity;

    public static ActivityRecord getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        // Registration happens only when the SDK context is the Application itself; with any other
        // context no activity is recorded and no events are forwarded.
        if (SDKConfig.INSTANCE.getContext() instanceof Application) {
            ((Application) SDKConfig.INSTANCE.getContext()).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onDestroy() {
        if (SDKConfig.INSTANCE.getContext() instanceof Application) {
            ((Application) SDKConfig.INSTANCE.getContext()).unregisterActivityLifecycleCallbacks(this);
        }
        synchronized (mActivities) {
            mActivities.clear();
        }
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public void finishAll() {
        List<Activity> activities;
        synchronized (mActivities) {
            // Finishing from a snapshot keeps the lock short, and removals made later by
            // onActivityDestroyed do not disturb the loop.
            activities = new ArrayList<>(mActivities);
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The class-name prefix keeps activities outside the SDK package out of the list, so
        // finishAll leaves them open.
        if (activity.getClass().getName().startsWith("com.galnotra.sdk.")) {
            synchronized (mActivities) {
                mActivities.add(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (mActivities) {
            mActivities.remove(activity);
        }
        // Dropping the reference once that activity is destroyed makes getGameActivity return null
        // instead of a destroyed activity.
        if (activity == gameActivity) {
            gameActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SDKRuntime.getInstance().notifyObservers(ActivityLifeCycleObserver.CMD_ACTIVITY_RESUMED, activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SDKRuntime.getInstance().notifyObservers(ActivityLifeCycleObserver.CMD_ACTIVITY_PAUSED, activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
