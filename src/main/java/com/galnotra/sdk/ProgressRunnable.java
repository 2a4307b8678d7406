package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.NetworkDiagnoseActivity;

/**
 * Shows the diagnosis progress in percent on the bar and its line.
 */
public class ProgressRunnable implements Runnable {
    private final NetworkDiagnoseActivity activity;
    private final int progress;

    public ProgressRunnable(NetworkDiagnoseActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        NetworkDiagnoseActivity.getProgressBar(activity).setProgress(progress);
        NetworkDiagnoseActivity.getProcessText(activity).setText(progress + "%");
    }
}
