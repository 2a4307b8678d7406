package com.solvobex.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scan, as handed to native code: its address and advertised name.
 */
public class XGBluetoothLEDevice {
    private final Activity mActivity;
    private final BluetoothDevice mDevice;

    public XGBluetoothLEDevice(Activity activity, BluetoothDevice device) {
        this.mActivity = activity;
        this.mDevice = device;
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    /**
     * Null when the device advertises no name.
     */
    public String getName() {
        return mDevice.getName();
    }
}
