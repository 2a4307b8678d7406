package com.galnotra.sdk.base.observer;

/**
 * The SDK's two buses: the internal one between its parts, and the public one that the game's
 * {@link com.galnotra.sdk.SDKObserver}s hear.
 */
public final class Observables {
    private static final BaseObservable INTERNAL = new BaseObservable();
    private static final BaseObservable PUBLIC = new BaseObservable();

    private Observables() {
    }

    public static BaseObservable getInternal() {
        return INTERNAL;
    }

    public static BaseObservable getPublic() {
        return PUBLIC;
    }
}
