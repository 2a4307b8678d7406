package com.solvobex.bluetooth;

import android.util.Log;

/**
 * Logging for the Bluetooth bridge.
 */
public class XGBluetoothJavaUtils {
    private static final String TAG = "XGBluetooth";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
