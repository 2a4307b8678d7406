/*
 * Stand-in for com.adjust.sdk.AdjustAttribution of the Adjust Android SDK 4.x: the attribution the
 * attribution listener gets, here with the device's adid.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;
}
