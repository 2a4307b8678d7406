/*
 * Stand-in for com.adjust.sdk.OnAttributionChangedListener of the Adjust Android SDK 4.x.
 */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
