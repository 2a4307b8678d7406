/*
 * Wraps the Android Bluetooth LE adapter for native code and forwards everything it learns to
 * static native methods, each tagged with callbackAddr. It runs two kinds of scan. A device scan,
 * filtered by service UUID, reports each remote device once and skips this adapter's own address.
 * An advertisement scan, filtered by device name, reports every manufacturer data entry it
 * receives. One ScanCallback serves both, and the flag set by whichever start method ran last
 * picks the branch. Adapter on/off broadcasts reach native code through a receiver that the
 * constructor registers and finalize unregisters.
 */
package com.solvobex.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class XGBluetoothLEManager {
    /**
     * Null until setBluetoothState or a start-scan method fetches the default adapter, so
     * isBluetoothEnabled returns false before either has run.
     */
    private BluetoothAdapter        mBluetoothAdapter = null;
    private Activity                mActivity = null;
    /**
     * Opaque value passed back unchanged as the first argument of every native callback, including
     * those from the state receiver.
     */
    private long                    mCallbackAddr = 0;

    /**
     * Picks the branch of mScanCallback: startScanForDevices sets it false,
     * startScanForAdvertisements sets it true. The flag is read when each result arrives, so
     * starting one kind of scan changes how results from any scan still running are handled.
     */
    private boolean                 mScanningForAdvertisements = false;
    /**
     * This adapter's own address, refreshed by every start call; device results with an equal
     * address, ignoring case, are dropped.
     */
    private String                  mSelfMacAddress = "";
    /**
     * Scanner saved by the last start call; stopScan stops that scanner and clears it, so a second
     * stopScan returns at once.
     */
    private BluetoothLeScanner      mLEScanner = null;
    /**
     * Addresses already reported by a device scan, so each device is reported once a scan.
     * startScanForDevices clears it.
     */
    private HashSet<String>         mFoundDevices = new HashSet<>();
    private final BroadcastReceiver mReceiver;

    public XGBluetoothLEManager(Activity activity, long callbackAddr) {
        XGBluetoothJavaUtils.log("XGBluetoothLEManager create");
        this.mActivity = activity;
        this.mCallbackAddr = callbackAddr;
        // The receiver gets only the callback address, not this manager.
        this.mReceiver = new StateReceiver(callbackAddr);

        // register for broadcasts on BluetoothAdapter state change
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // RECEIVER_NOT_EXPORTED still lets system broadcasts such as the adapter state change
        // through, but not broadcasts from other apps.
        activity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    /**
     * Runs when the manager is garbage-collected; if the receiver is no longer registered,
     * unregisterReceiver throws, and that is caught and logged.
     */
    public void finalize() {
        try {
            XGBluetoothJavaUtils.log("XGBluetoothLEManager finalize");
            mActivity.unregisterReceiver(mReceiver);
        }catch (Exception e) {
            XGBluetoothJavaUtils.log("Failed to unregister receiver: " + e.toString());
        }
    }
    public boolean isBleSupported() {
        // Reports only whether the hardware feature exists, whatever the adapter state and whether
        // an adapter has been fetched.
        return mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled() {
        return (mBluetoothAdapter != null) && (mBluetoothAdapter.isEnabled());
    }

    /** Set bluetooth state */
    public void setBluetoothState(boolean enable) {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                XGBluetoothJavaUtils.log("bluetooth adapter is null");
                return;
            }
            // The adapter is fetched again on each call, and the own address is refreshed before
            // enabling or disabling.
            mSelfMacAddress = mBluetoothAdapter.getAddress();

            if (enable) {
                // enable and disable return before the change completes; the final STATE_ON or
                // STATE_OFF reaches native code later through StateReceiver.
                mBluetoothAdapter.enable();
            } else {
                mBluetoothAdapter.disable();
            }
        } catch (Exception e) {
            onError(mCallbackAddr, "Failed to set bluetooth state: " + e.toString());
        }
    }

    /** Start scan for devices */
    public void startScanForDevices(String[] serviceUuids) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            XGBluetoothJavaUtils.log("bluetooth adapter is null");
            return;
        }
        mSelfMacAddress = mBluetoothAdapter.getAddress();

        // Set before the scan starts, so the first result already takes the device branch.
        mScanningForAdvertisements = false;
        // This scanner is null while Bluetooth is off; startScan then throws inside the try below,
        // and the error goes to onError.
        BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        mLEScanner = bluetoothLeScanner;
        try {
            // Clearing at each start means a device found in an earlier scan is reported again in
            // the new one.
            mFoundDevices.clear();
            // An empty array gives an unfiltered scan with default settings; a null array throws
            // here and is reported through onError.
            if (serviceUuids.length == 0) {
                bluetoothLeScanner.startScan(mScanCallback);
            } else {
                // set filters to only look for specific uuids
                List<ScanFilter> filters = new ArrayList<ScanFilter>();
                for(String uuid:serviceUuids) {
                    // A malformed UUID string makes fromString throw, so no scan starts. A result
                    // only needs to match one filter in the list, so two UUIDs accept devices
                    // advertising either.
                    ScanFilter filter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(uuid)).build();
                    filters.add(filter);
                }

                // set scan settings. balance power use and scan performance
                ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
                // start the scan
                bluetoothLeScanner.startScan(filters, settings, mScanCallback);
            }
        } catch (Exception e) {
            onError(mCallbackAddr, "Failed to start scan:: " + e.toString());
        }
    }

    /** Start scan for advertisement data */
    public void startScanForAdvertisements(String[] deviceNames) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            XGBluetoothJavaUtils.log("bluetooth adapter is null");
            return;
        }
        mSelfMacAddress = mBluetoothAdapter.getAddress();

        // mFoundDevices is not used on this path, so every advertisement received is reported,
        // repeats included.
        mScanningForAdvertisements = true;
        BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        mLEScanner = bluetoothLeScanner;
        try {
            if (deviceNames.length == 0) {
                bluetoothLeScanner.startScan(mScanCallback);
            } else {
                // set filters to only look for specific names
                List<ScanFilter> filters = new ArrayList<ScanFilter>();
                for(String deviceName:deviceNames) {
                    // Matches the advertised name exactly.
                    ScanFilter filter = new ScanFilter.Builder().setDeviceName(deviceName).build();
                    filters.add(filter);
                }

                // set scan settings. turn on more power for better performance
                ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                // start the scan
                bluetoothLeScanner.startScan(filters, settings, mScanCallback);
            }
        } catch (Exception e) {
            onError(mCallbackAddr, "Failed to start scan:: " + e.toString());
        }
    }

    /** Stop scan */
    public void stopScan() {
        BluetoothLeScanner bluetoothLeScanner = mLEScanner;
        if(bluetoothLeScanner == null)
        {
            return;
        }

        try {
            // Only the shared callback is passed, so it stops whichever scan was registered with
            // it on this scanner.
            bluetoothLeScanner.stopScan(mScanCallback);
            // Cleared only when stopScan succeeds, so after a failure a later call tries again.
            mLEScanner = null;
            XGBluetoothJavaUtils.log("XGBluetoothLEManager stopScan");
        }
        catch (Exception e) {
            onError(mCallbackAddr, "Failed to stop scan: " + e.toString());
        }
    }

    private ScanCallback mScanCallback = new ScanCallback() {
        public void onScanResult(int callbackType, ScanResult result) {
            if (mScanningForAdvertisements) {
                ScanRecord scanRecord = result.getScanRecord();
                if (scanRecord != null) {
                    // Entries are keyed by manufacturer id. Each entry gives one onAdvertisement
                    // call, without the id, so a record with two entries yields two calls with the
                    // same name.
                    SparseArray<byte[]> advData = scanRecord.getManufacturerSpecificData();
                    for (int i = 0; i < advData.size(); i++) {
                        XGBluetoothJavaUtils.log("Record found: " + scanRecord);
                        byte[] aModuleBeaconData = advData.valueAt(i);
                        // getDeviceName is null when the record carries no name.
                        onAdvertisement(mCallbackAddr, scanRecord.getDeviceName(), aModuleBeaconData);
                    }
                }
            } else {
                BluetoothDevice device = result.getDevice();
                String address = device.getAddress();

                // skip this device's own adapter
                if(mSelfMacAddress.equalsIgnoreCase(address))
                {
                    return;
                }

                // skip devices already found
                if(mFoundDevices.contains(address))
                {
                    return;
                }
                // The set keeps growing for the rest of the scan, until the next
                // startScanForDevices clears it.
                mFoundDevices.add(address);

                XGBluetoothJavaUtils.log(String.format("Device found: %s, name: %s", device, device.getName()));
                onDeviceFound(mCallbackAddr, new XGBluetoothLEDevice(mActivity, device));
            }
        }

        public void onScanFailed(int errorCode) {
            // errorCode is one of the ScanCallback SCAN_FAILED constants, passed on as a number.
            onError(mCallbackAddr, "Failed to start scan: " + errorCode);
        }
    };

    /**
     * Holds only the callback address and not the manager, so a manager that its owner drops can be
     * collected, and its finalize unregisters this receiver.
     */
    private static class StateReceiver extends BroadcastReceiver {
        private final long mCallbackAddr;

        StateReceiver(long callbackAddr) {
            mCallbackAddr = callbackAddr;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The -1 default matches neither state, so a missing extra is ignored, and so are
                // the TURNING_ON and TURNING_OFF steps; native code hears only the final on or
                // off.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                    onBluetoothStateChange(mCallbackAddr, false);
                }
                else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                    onBluetoothStateChange(mCallbackAddr, true);
                }
            }
        }
    }

    /** Native methods to call back into native code */
    public static native void onDeviceFound(long callbackAddr, XGBluetoothLEDevice device);
    public static native void onAdvertisement(long callbackAddr, String deviceName, byte[] data);
    public static native void onBluetoothStateChange(long callbackAddr, boolean enabled);
    public static native void onError(long callbackAddr, String error);
}
