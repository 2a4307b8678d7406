/*
 * Runs XGBluetoothLEManager on Robolectric's adapter and LE scanner, with ExampleBluetoothNatives
 * taking the game's native callbacks and keeping each as a string in EVENTS. Each test clears
 * EVENTS and gets an enabled adapter with a fixed address; scan results are queued on the shadow
 * scanner before a scan starts, and the events after start and stop show which devices and
 * advertisements were passed on. Other tests check that an unheld manager stops hearing adapter
 * broadcasts and that a bad service UUID comes back as an error.
 */
package com.solvobex.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galnotra.sdk.example.ExampleBluetoothNatives;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/**
 * The game's Bluetooth bridge on Robolectric's Bluetooth, with the example game's native callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleBluetoothNatives.class)
public class XGBluetoothLEManagerTest {
    /**
     * The 128-bit form of the 16-bit UUID 0x180d that pulse and self advertise; lamp's 0x1815 does
     * not match it.
     */
    private static final String HEART_RATE = "0000180d-0000-1000-8000-00805f9b34fb";

    private Activity activity;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        ExampleBluetoothNatives.EVENTS.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // This is also the address of the "self" advertisement, which never shows up in the
        // events.
        shadowOf(adapter).setAddress("00:11:22:33:44:55");
        shadowOf(adapter).setEnabled(true);
    }

    /** An advertisement: flags, complete name, one 16-bit service UUID, manufacturer data. */
    private ScanResult advertisement(String address, String name, int serviceUuid16, int rssi) {
        byte[] nameBytes = name.getBytes();
        // Each structure is a length byte, a type byte and data, the length counting type plus
        // data; for "pulse" this is 3 + 2 + 5 + 4 + 6 = 20 bytes.
        byte[] record = new byte[3 + 2 + nameBytes.length + 4 + 6];
        int i = 0;
        record[i++] = 2; record[i++] = 0x01; record[i++] = 0x06;
        record[i++] = (byte) (nameBytes.length + 1); record[i++] = 0x09;
        for (byte b : nameBytes) record[i++] = b;
        // The 16-bit UUID goes low byte first: 0x180d becomes 0x0d, 0x18.
        record[i++] = 3; record[i++] = 0x03; record[i++] = (byte) serviceUuid16; record[i++] = (byte) (serviceUuid16 >> 8);
        // Length 5 covers the type and four data bytes; the last two, 0x0a and 0x0b, are what the
        // advertisement event reports as "0a0b".
        record[i++] = 5; record[i++] = (byte) 0xff; record[i++] = 0x4c; record[i++] = 0x00; record[i++] = 0x0a; record[i] = 0x0b;
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0);
    }

    @Test
    public void checksStateAndReportsEachDeviceOnceAScanAndAdvertisements() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        XGBluetoothLEManager manager = new XGBluetoothLEManager(activity, 42L);
        assertTrue(manager.isBleSupported());
        assertFalse(manager.isBluetoothEnabled());

        manager.setBluetoothState(false);
        assertFalse(adapter.isEnabled());
        // Each state broadcast reaches the native side as "state off" or "state on" once the main
        // looper is idled.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        manager.setBluetoothState(true);
        assertTrue(manager.isBluetoothEnabled());
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper.idleMainLooper();

        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(advertisement("AA:00:00:00:00:01", "pulse", 0x180d, -40));
        scanner.addScanResult(advertisement("AA:00:00:00:00:01", "pulse", 0x180d, -60));
        scanner.addScanResult(advertisement("AA:00:00:00:00:02", "lamp", 0x1815, -50));
        scanner.addScanResult(advertisement("00:11:22:33:44:55", "self", 0x180d, -10));

        // With the UUID filter only pulse is reported, and once, though it was queued twice with
        // different RSSI.
        manager.startScanForDevices(new String[]{HEART_RATE});
        assertEquals(1, scanner.getActiveScans().get(0).scanFilters().size());
        manager.stopScan();
        assertTrue(scanner.getScanCallbacks().isEmpty());
        assertEquals(Arrays.asList("state off", "state on", "device AA:00:00:00:00:01 pulse"), ExampleBluetoothNatives.EVENTS);

        ExampleBluetoothNatives.EVENTS.clear();
        manager.startScanForDevices(new String[0]);
        manager.stopScan();
        // Sorted because the test does not rely on the order in which the two devices come.
        Collections.sort(ExampleBluetoothNatives.EVENTS);
        assertEquals(Arrays.asList("device AA:00:00:00:00:01 pulse", "device AA:00:00:00:00:02 lamp"), ExampleBluetoothNatives.EVENTS);

        ExampleBluetoothNatives.EVENTS.clear();
        // A scan for advertisements by name: only lamp is reported, with its manufacturer data
        // bytes in hex.
        manager.startScanForAdvertisements(new String[]{"lamp"});
        manager.stopScan();
        assertEquals(Arrays.asList("adv lamp 0a0b"), ExampleBluetoothNatives.EVENTS);
    }

    @Test
    public void aManagerItsOwnerDropsStopsHearingTheAdapter() {
        int before = shadowOf(activity.getApplication()).getRegisteredReceivers().size();
        new XGBluetoothLEManager(activity, 42L);
        assertEquals(before + 1, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
        // Up to 20 collection rounds, stopping as soon as the count falls back; the assertion
        // after it shows that once the unheld manager is collected its receiver is gone.
        for (int i = 0; i < 20 && shadowOf(activity.getApplication()).getRegisteredReceivers().size() > before; i++) {
            System.gc();
            System.runFinalization();
        }
        assertEquals(before, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void badServiceUuidIsReportedAsError() {
        XGBluetoothLEManager manager = new XGBluetoothLEManager(activity, 42L);
        // A string that is not a UUID gives exactly one event, an error, and no device events.
        manager.startScanForDevices(new String[]{"not-a-uuid"});
        assertEquals(1, ExampleBluetoothNatives.EVENTS.size());
        assertTrue(ExampleBluetoothNatives.EVENTS.get(0).startsWith("error Failed to start scan"));
    }
}
