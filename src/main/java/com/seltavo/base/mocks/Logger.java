package com.seltavo.base.mocks;

import android.util.Log;

import com.seltavo.base.prots.ILogger;

/**
 * Default logger: writes to the Android log.
 */
public class Logger implements ILogger {
    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
