package com.galnotra.sdk.base;

import android.content.Context;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * GPUProbe on this machine. Android's EGL binds to a device's native GL library, which a JVM has
 * not, and the JVM loads the EGL classes outside Robolectric's reach: here no GL context can be
 * made, so the probe finds no GPU model, as on a device without GL. robolectric.properties
 * registers it.
 */
@Implements(GPUProbe.class)
public class ShadowGPUProbe {

    /** The probe's EGL handles are EGL's own objects; none is made here. */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void initialize() {
        Log.w(GPUProbe.TAG, "No EGL on this host. Unable to probe GPU details");
    }

    @Implementation
    protected String model() {
        return "";
    }

    @Implementation
    protected void terminate() {
    }

    @Implementation
    protected void finalize() {
    }
}
