package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.NetworkDiagnoseActivity;
import com.seltavo.diagnose.utils.HttpUtil;

/**
 * Fetches a diagnosis config on a background thread and hands it to the listener on the UI
 * thread; a config that can't be had (unknown serial, server out) moves the screen to its failure
 * panel.
 */
public class DiagnoseRequestRunnable implements Runnable {
    private static final int TIMEOUT = 5000;

    private final NetworkDiagnoseActivity activity;
    private final String url;
    private final NetworkDiagnoseActivity.DiagnoseResultListener listener;

    public DiagnoseRequestRunnable(NetworkDiagnoseActivity activity, String url, NetworkDiagnoseActivity.DiagnoseResultListener listener) {
        this.activity = activity;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        final String content = HttpUtil.GET(url, TIMEOUT);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoading();
                if (content == null) {
                    listener.onStep(NetworkDiagnoseActivity.DiagnoseState.STATE_FAIL_DETAIL);
                } else {
                    listener.onResult(content);
                }
            }
        });
    }
}
