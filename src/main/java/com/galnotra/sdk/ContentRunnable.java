/*
 * Captures a screen and a string when built and applies them only when run; since it sets a view's
 * text, it has to run on the UI thread.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.NetworkDiagnoseActivity;

/**
 * Shows a text in the diagnosis screen's progress line.
 */
public class ContentRunnable implements Runnable {
    private final NetworkDiagnoseActivity activity;
    private final String content;

    public ContentRunnable(NetworkDiagnoseActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void run() {
        NetworkDiagnoseActivity.getProcessText(activity).setText(content);
    }
}
