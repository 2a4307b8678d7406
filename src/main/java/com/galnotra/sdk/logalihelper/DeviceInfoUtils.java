/*
 * Reads device facts straight from Android on each call, with no caching: Build fields, system
 * properties through SocInfoProvider.prop, the default display and ActivityManager. Where a
 * service or display is missing the numbers fall back to 0, so both GPU checks then report false.
 */
package com.galnotra.sdk.logalihelper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

/**
 * The board, display, memory and GPU facts of the app_launch log.
 */
public class DeviceInfoUtils {

    public static String getProductBoard() {
        // String.valueOf turns a null Build field into the text "null" rather than "".
        return String.valueOf(Build.BOARD);
    }

    public static String getBoardPlatform() {
        return SocInfoProvider.prop("ro.board.platform");
    }

    public static String getHardware() {
        return String.valueOf(Build.HARDWARE);
    }

    public static String getBootHardware() {
        return SocInfoProvider.prop("ro.boot.hardware");
    }

    public static float getRefreshRate(Context context) {
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = manager == null ? null : manager.getDisplay(Display.DEFAULT_DISPLAY);
        // 0 means no display could be read, not a real rate.
        return display == null ? 0 : display.getRefreshRate();
    }

    /**
     * The device's memory in bytes.
     */
    public static long getSystemMemorySize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * Instanced drawing came with OpenGL ES 3.0.
     */
    public static boolean supportsInstancingShader(Context context) {
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
        // so 0x30000 is 3.0 and 0x30001 is 3.1; a device reporting 0x30002 (3.2) passes both
        // checks.
        return glEsVersion(context) >= 0x30000;
    }

    /**
     * Compute shaders came with OpenGL ES 3.1.
     */
    public static boolean supportsComputeShader(Context context) {
        return glEsVersion(context) >= 0x30001;
    }

    private static int glEsVersion(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = manager == null ? null : manager.getDeviceConfigurationInfo();
        return info == null ? 0 : info.reqGlEsVersion;
    }
}
