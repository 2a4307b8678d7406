package com.galnotra.sdk.base.model;

import android.os.SystemClock;

/**
 * The wait before a verification code may be sent again, shared by the SDK's code screens.
 */
public class AttrHolder {
    private static final long COUNT_DOWN = 60 * 1000;
    private static final long COUNT_DOWN_SHORT = 10 * 1000;

    private static final AttrHolder sInstance = new AttrHolder();

    private long mCountDownEnd;

    public static AttrHolder getInstance() {
        return sInstance;
    }

    /** A code was sent: wait the full time. */
    public void startCountDown() {
        mCountDownEnd = SystemClock.elapsedRealtime() + COUNT_DOWN;
    }

    /** Sending failed: wait a little before the next try. */
    public void startCountDownShort() {
        mCountDownEnd = SystemClock.elapsedRealtime() + COUNT_DOWN_SHORT;
    }

    public void reset() {
        mCountDownEnd = 0;
    }

    /** The time still to wait, 0 when a code may be sent. */
    public long getCountDownInMillis() {
        return Math.max(0, mCountDownEnd - SystemClock.elapsedRealtime());
    }
}
