package com.galnotra.sdk.logalihelper;

import com.galnotra.sdk.logalihelper.contant.LogType;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

/**
 * Stops the switchable SLS producers when the SDK shuts down.
 */
public class LoggerManager {
    private static final LoggerManager INSTANCE = new LoggerManager();

    public static LoggerManager getInstance() {
        return INSTANCE;
    }

    public void unInit() {
        AliLogerLocalParmsCenter.getInstance().destroyProducerClient(LogType.LOGGER_ALL);
    }
}
