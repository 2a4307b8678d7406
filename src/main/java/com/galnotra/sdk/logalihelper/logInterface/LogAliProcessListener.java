package com.galnotra.sdk.logalihelper.logInterface;

/**
 * Hears the SLS producers' progress; kept by AliLogerLocalParmsCenter for the app to set.
 */
public interface LogAliProcessListener {
}
