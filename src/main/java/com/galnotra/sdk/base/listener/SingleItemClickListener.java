package com.galnotra.sdk.base.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Hands an item click on, but not a second one that comes within {@link #MIN_INTERVAL} ms of the
 * last.
 */
public class SingleItemClickListener implements AdapterView.OnItemClickListener {
    private static final long MIN_INTERVAL = 500;

    private final AdapterView.OnItemClickListener mListener;
    private long mLastClick;

    public SingleItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.uptimeMillis();
        if (mLastClick != 0 && now - mLastClick < MIN_INTERVAL) {
            return;
        }
        mLastClick = now;
        mListener.onItemClick(parent, view, position, id);
    }
}
