/*
 * Reacts to the config fetch: a failure step sets the not-found text before the step is shown,
 * while a fetched config is stored, the success step is shown, and the run starts with a null
 * serial and the screen's tag.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.activity.NetworkDiagnoseActivity;

/**
 * The latest config: it is run under a serial made for this run.
 */
public class LatestDiagnoseListener implements NetworkDiagnoseActivity.DiagnoseResultListener {
    private final NetworkDiagnoseActivity activity;

    public LatestDiagnoseListener(NetworkDiagnoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStep(int step) {
        if (step == NetworkDiagnoseActivity.DiagnoseState.STATE_FAIL_DETAIL) {
            NetworkDiagnoseActivity.getSerialFailNumberText(activity).setText(R.string.lilith_sdk_diagnose_pass_notfound);
        }
        NetworkDiagnoseActivity.showStepFor(activity, step);
    }

    @Override
    public void onResult(String text) {
        // Must come before diagnoseWithSerialFor, since startDiagnose runs whatever config was set
        // last.
        DiagnoseManager.getInstance().setConfig(text);
        NetworkDiagnoseActivity.showStepFor(activity, NetworkDiagnoseActivity.DiagnoseState.STATE_SUCCESS);
        NetworkDiagnoseActivity.diagnoseWithSerialFor(activity, null, NetworkDiagnoseActivity.getTag(activity));
    }
}
