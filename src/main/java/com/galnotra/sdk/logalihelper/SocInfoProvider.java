/*
 * Reads hidden system properties by reflection, plus a few Build fields, afresh on every call.
 * prop is shared with DeviceInfoUtils.
 */
package com.galnotra.sdk.logalihelper;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * The chip and vendor facts of the device from its system properties, for the app_launch log; a
 * property the device does not set is "".
 */
public class SocInfoProvider {
    public static final SocInfoProvider instance = new SocInfoProvider();

    static String prop(String key) {
        try {
            // SystemProperties is not public API, so it is looked up by name; a missing class or
            // method, or an access error, falls to the catch and gives "".
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getSocModel() {
        // Build.SOC_MODEL exists only from Android 12 (API 31); older devices read ro.soc.model
        // instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? String.valueOf(Build.SOC_MODEL) : prop("ro.soc.model");
    }

    public String getHardwareChipname() {
        return prop("ro.hardware.chipname");
    }

    public String getCyHardware() {
        return prop("ro.boot.hardware.cy");
    }

    public String getBootHardwarePlatform() {
        return prop("ro.boot.hardware.platform");
    }

    public String getProductVendorModel() {
        return prop("ro.product.vendor.model");
    }

    public String getMediatekPlatform() {
        return prop("ro.mediatek.platform");
    }

    public String getVendorMediatekPlatform() {
        return prop("ro.vendor.mediatek.platform");
    }

    public String getProductDevice() {
        return String.valueOf(Build.DEVICE);
    }

    public String getProductManufacturer() {
        return String.valueOf(Build.MANUFACTURER);
    }

    public String getCpuAbi() {
        // SUPPORTED_ABIS is ordered by preference, so the first entry is the device's main ABI; an
        // empty array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public String getOpenglesVersion() {
        return prop("ro.opengles.version");
    }
}
