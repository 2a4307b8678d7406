package com.galnotra.sdk.base.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Hands a click on, but not a second one that comes within {@link #MIN_INTERVAL} ms of the last.
 */
public class SingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;

    private final View.OnClickListener mListener;
    private long mLastClick;

    public SingleClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (mLastClick != 0 && now - mLastClick < MIN_INTERVAL) {
            return;
        }
        mLastClick = now;
        mListener.onClick(v);
    }
}
