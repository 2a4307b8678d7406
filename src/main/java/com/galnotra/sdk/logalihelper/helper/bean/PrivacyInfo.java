/*
 * Holds seven device identifier strings, each set once through the constructor and exposed as a
 * public final field; nothing here checks them, so any of them may arrive null or empty.
 */
package com.galnotra.sdk.logalihelper.helper.bean;

/**
 * The device ids the SLS logs carry.
 */
public class PrivacyInfo {
    public final String androidId;
    public final String deviceId;
    public final String macAddress;
    public final String googleAdId;
    public final String drmId;
    public final String deviceAbi;
    public final String imsi;

    public PrivacyInfo(String androidId, String deviceId, String macAddress, String googleAdId, String drmId, String deviceAbi, String imsi) {
        this.androidId = androidId;
        this.deviceId = deviceId;
        this.macAddress = macAddress;
        this.googleAdId = googleAdId;
        this.drmId = drmId;
        this.deviceAbi = deviceAbi;
        this.imsi = imsi;
    }
}
