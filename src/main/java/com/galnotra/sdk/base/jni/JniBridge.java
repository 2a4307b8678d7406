package com.galnotra.sdk.base.jni;

/**
 * The bridge through which an engine's native code reaches the SDK; one instance, which a
 * variant of the SDK may replace with its own.
 */
public class JniBridge {
    private static volatile JniBridge sInstance;

    public static JniBridge getInstance() {
        return sInstance;
    }

    public static void setInstance(JniBridge bridge) {
        sInstance = bridge;
    }
}
