/*
 * Stand-in for com.adjust.sdk.imei.AdjustImei, the IMEI plugin of the Adjust Android SDK 4.x
 * (com.adjust.sdk:adjust-android-imei): it records that the app allowed the IMEI to be read.
 */
package com.adjust.sdk.imei;

public class AdjustImei {
    private static volatile boolean readImei;

    public static void readImei() {
        readImei = true;
    }

    public static boolean isReadImei() {
        return readImei;
    }
}
