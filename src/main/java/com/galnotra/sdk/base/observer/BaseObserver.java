package com.galnotra.sdk.base.observer;

/**
 * Hears the commands that a {@link BaseObservable} sends: a command number and its values.
 */
public abstract class BaseObserver {

    public abstract void onUpdate(int cmd, Object[] data);
}
