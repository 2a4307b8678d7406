/*
 * Opens a short-lived OpenGL ES context on the calling thread only to read the GPU renderer
 * string. initialize obtains the EGL display, picks a config, creates a context and a 1x1
 * offscreen pbuffer, makes them current, then reads the renderer; it stops at the first failing
 * step and leaves model empty. The EGL handles live in fields so terminate can release whatever
 * initialize managed to create, in reverse order. The context is made current only on the thread
 * that ran initialize, so terminate should run on that same thread.
 */
package com.galnotra.sdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES10;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The purpose of this class is to probe the GPU details, and get the GPU hardware information
 * including GPU model
 */
public class GPUProbe {

    public static final String TAG = "GPUProbe";

    Context androidContext = null;
    /**
     * Handles start at the EGL "none" sentinels; terminate and finalize compare against these
     * sentinels to decide what still exists.
     */
    EGLContext context = EGL10.EGL_NO_CONTEXT;
    EGLDisplay display = EGL10.EGL_NO_DISPLAY;
    EGL10 egl = null; // will be initialized on demand
    /**
     * Stays empty unless initialize reaches the final renderer query.
     */
    private String model = "";

    EGLSurface surface = EGL10.EGL_NO_SURFACE;

    public GPUProbe(Context context) {
        this.androidContext = context;
    }

    /**
     * This returns the GPU model name or empty string if unable to retrieve or EGLContext can not
     * be created.
     */
    public String model() {
        // Returns the value cached by initialize, so calling this before initialize yields the
        // empty string.
        return model;
    }

    /**
     * Each early return leaves the handles created so far in the fields, so terminate is still
     * needed after a failed run.
     */
    public void initialize() {
        Log.i(TAG, "initialize()");
        if (null == androidContext) {
            Log.w(TAG, "Instantiated with null Context. Unable to probe GPU info");
            return;
        }

        try {
            // Check that GLES is supported
            ActivityManager activityMgr = (ActivityManager)androidContext.getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo configInfo = activityMgr.getDeviceConfigurationInfo();
            // reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low
            // 16, so 0x10000 is 1.0 and 0x20000 is 2.0.
            if (configInfo.reqGlEsVersion < 0x10000){ // at least 1;0
                Log.w(TAG,"GLES is not supported on this device. Unable to probe GPU details");;
                return;
            }

            // Initialize EGL
            egl = (EGL10)EGLContext.getEGL();
            if (null == egl) {
                Log.w(TAG,"EGLContext returned a null EGL instance");
                return;
            }

            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (display == EGL10.EGL_NO_DISPLAY) {
                Log.w(TAG,"No display found");
                return;
            }

            // Get Version
            int[] version = new int[2];
            // Fills version with the EGL major and minor numbers; the same array is reused below
            // as the output buffer for the config query.
            if (!egl.eglInitialize(display,version)) {
                Log.w(TAG,"EGL initialization failed");
                return;
            }

            // Choose an EGLConfig
            EGLConfig configs[] = new EGLConfig[1];
            // An attribute list holding only the terminator sets no constraints, so any config
            // matches, and only the first match is requested.
            int confspec[] = new int[] { EGL10.EGL_NONE };
            if (!egl.eglChooseConfig(display,confspec,configs,1,null)) {
                Log.w(TAG,"Failed to choose an EGLConfig");
                return;
            }

            // Create EGL context
            context = egl.eglCreateContext(display,configs[0],EGL10.EGL_NO_CONTEXT,new int[] { EGL10.EGL_NONE });
            if (context == EGL10.EGL_NO_CONTEXT) {
                Log.w(TAG, "Failed to create an EGLContext");
                return;
            }

            // verify the context
            if (!egl.eglQueryContext(display,context,EGL10.EGL_CONFIG_ID,version)) {
                Log.w(TAG,"Test query of the EGL context failed" + version[0]);
                return;
            }

            // Create a Surface
            int surfaceAttribs[] = new int[] { EGL10.EGL_WIDTH,1,EGL10.EGL_HEIGHT,1,EGL10.EGL_NONE };
            surface = egl.eglCreatePbufferSurface(display,configs[0], surfaceAttribs);
            if (surface == EGL10.EGL_NO_SURFACE) {
                Log.w(TAG,"Failed to create EGL surface");
                return;
            }

            // Set the current EGLContext in this thread
            if (!egl.eglMakeCurrent(display,surface,surface,context)) {
                Log.w(TAG,"Failed to make the EGL surface current");
                return;
            }

            // Get the GPU Model
            model = GLES10.glGetString(GLES10.GL_RENDERER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips everything when no display was obtained. Each handle is reset to its sentinel, so a
     * second call does nothing.
     */
    public void terminate() {
        Log.i(TAG,"terminate()");

        if (display != EGL10.EGL_NO_DISPLAY) {
            // Unbind the context and surface from this thread so they can be freed
            if (context != EGL10.EGL_NO_CONTEXT) {
                // Unbinding first matters because EGL defers destroying a surface or context while
                // it is still current.
                if (egl.eglMakeCurrent(display,EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_CONTEXT) == false) {
                    Log.w(TAG,"eglMakeCurrent failed to release the context");
                }
            }

            // Clean up surface
            if (surface != EGL10.EGL_NO_SURFACE) {
                if (egl.eglDestroySurface(display,surface) == false) {
                    Log.w(TAG,"eglDestroySurface failed");
                }
            }
            // Reset even when destroy failed, so it is not retried.
            surface = EGL10.EGL_NO_SURFACE;

            // Clean up context
            if (context != EGL10.EGL_NO_CONTEXT) {
                if (egl.eglDestroyContext(display,context) == false) {
                    Log.w(TAG,"eglDestroyContext failed");
                }
            }
            context = EGL10.EGL_NO_CONTEXT;

            // Finally terminate the display
            if (egl.eglTerminate(display) == false) {
                Log.w(TAG,"eglTerminate failed");
            }
            display = EGL10.EGL_NO_DISPLAY;
        }
    }

    /**
     * Only logs when a handle is still held; it releases nothing itself.
     */
    @Override
    public void finalize(){
        if (display != EGL10.EGL_NO_DISPLAY || surface != EGL10.EGL_NO_SURFACE || context != EGL10.EGL_NO_CONTEXT) {
            Log.e(TAG,"Instance is being destroyed but terminate was never called");
        }
    }
}
