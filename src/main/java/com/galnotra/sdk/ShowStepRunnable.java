/*
 * Switches the diagnosis screen to one step by walking the activity's step-to-layout map and
 * leaving only the layout keyed by that step visible.
 */
package com.galnotra.sdk;

import android.view.View;
import android.widget.LinearLayout;

import com.galnotra.sdk.base.activity.NetworkDiagnoseActivity;

import java.util.Map;

/**
 * Shows the panel of one step of the diagnosis screen and hides the others.
 */
public class ShowStepRunnable implements Runnable {
    private final NetworkDiagnoseActivity activity;
    private final int step;

    public ShowStepRunnable(NetworkDiagnoseActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        for (Map.Entry<Integer, LinearLayout> e : NetworkDiagnoseActivity.getStepLayouts(activity).entrySet()) {
            // The Integer key is unboxed for the compare; a step with no entry leaves every panel
            // GONE. Visibility changes must run on the UI thread.
            e.getValue().setVisibility(e.getKey() == step ? View.VISIBLE : View.GONE);
        }
    }
}
