/*
 * When run, sets "code: msg" on the failure text, e.g. 404 and "timeout" give "404: timeout".
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.NetworkDiagnoseActivity;

/**
 * Shows a diagnosis error on the failure panel of the screen that runs the diagnosis.
 */
public class DiagnoseErrorRunnable implements Runnable {
    private final NetworkDiagnoseActivity.DiagnoseProgressCallback callback;
    private final int code;
    private final String msg;

    public DiagnoseErrorRunnable(NetworkDiagnoseActivity.DiagnoseProgressCallback callback, int code, String msg) {
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        // Looks the screen up at run time through DiagnoseManager's weak reference, so nothing is
        // shown after onDiagnoseExit cleared it or the screen was collected.
        NetworkDiagnoseActivity activity = DiagnoseManager.getInstance().getActivity();
        if (activity != null) {
            NetworkDiagnoseActivity.getSerialFailNumberText(activity).setText(code + ": " + msg);
        }
    }
}
