/*
 * Robolectric shadow that takes the place of XGBluetoothLEManager's static native callbacks so
 * they run in plain Java. Each callback builds one line of text, prints it through
 * ExampleGame.print and adds it to EVENTS.
 */
package com.galnotra.sdk.example;

import com.solvobex.bluetooth.XGBluetoothLEDevice;
import com.solvobex.bluetooth.XGBluetoothLEManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game engine's side of XGBluetoothLEManager's native callbacks: it prints and keeps each
 * event as text ("device ADDRESS NAME", "adv NAME HEX", "state on|off", "error TEXT").
 */
@Implements(XGBluetoothLEManager.class)
public class ExampleBluetoothNatives {
    /**
     * Synchronized, so callbacks from any thread can add while a test reads.
     */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private static void event(String event) {
        ExampleGame.print("bluetooth " + event);
        EVENTS.add(event);
    }

    @Implementation
    protected static void onDeviceFound(long callbackAddr, XGBluetoothLEDevice device) {
        event("device " + device.getAddress() + " " + device.getName());
    }

    @Implementation
    protected static void onAdvertisement(long callbackAddr, String deviceName, byte[] data) {
        // Two lowercase hex digits per byte; for example {0x0a, (byte) 0xff} gives "0aff", since
        // %x takes a negative byte as unsigned.
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        event("adv " + deviceName + " " + hex);
    }

    @Implementation
    protected static void onBluetoothStateChange(long callbackAddr, boolean enabled) {
        event("state " + (enabled ? "on" : "off"));
    }

    @Implementation
    protected static void onError(long callbackAddr, String error) {
        event("error " + error);
    }
}
