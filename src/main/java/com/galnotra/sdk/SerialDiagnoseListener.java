package com.galnotra.sdk;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.activity.NetworkDiagnoseActivity;

/**
 * The config fetched for a serial the player typed: it is run under that serial; when there is
 * none, the failure panel says the serial was not found.
 */
public class SerialDiagnoseListener implements NetworkDiagnoseActivity.DiagnoseResultListener {
    private final NetworkDiagnoseActivity activity;
    private final String serial;

    public SerialDiagnoseListener(NetworkDiagnoseActivity activity, String serial) {
        this.activity = activity;
        this.serial = serial;
    }

    @Override
    public void onStep(int step) {
        if (step == NetworkDiagnoseActivity.DiagnoseState.STATE_FAIL_DETAIL) {
            NetworkDiagnoseActivity.getSerialFailNumberText(activity).setText(
                    activity.getString(R.string.lilith_sdk_diagnose_pass_notfound) + " " + serial);
        }
        NetworkDiagnoseActivity.showStepFor(activity, step);
    }

    @Override
    public void onResult(String text) {
        DiagnoseManager.getInstance().setConfig(text);
        NetworkDiagnoseActivity.showStepFor(activity, NetworkDiagnoseActivity.DiagnoseState.STATE_SUCCESS);
        NetworkDiagnoseActivity.showProgressFor(activity, 0);
        NetworkDiagnoseActivity.diagnoseWithSerialFor(activity, serial, NetworkDiagnoseActivity.getTag(activity));
    }
}
