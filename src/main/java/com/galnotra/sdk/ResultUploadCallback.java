/*
 * Handles the answer of a diagnosis upload. A failure goes to the progress callback with code -1
 * and the upload's message. A success writes the serial into the activity's serial text and
 * switches its step panel on the UI thread.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.NetworkDiagnoseActivity;

/**
 * After the upload: the success panel with the serial to quote, or the failure panel.
 */
public class ResultUploadCallback implements DiagnoseManager.UploadCallback {
    private final NetworkDiagnoseActivity.DiagnoseProgressCallback callback;
    private final String serial;
    private final String result;

    public ResultUploadCallback(NetworkDiagnoseActivity.DiagnoseProgressCallback callback, String serial, String result) {
        this.callback = callback;
        this.serial = serial;
        this.result = result;
    }

    @Override
    public void onUploaded(boolean ok, final String msg) {
        final NetworkDiagnoseActivity activity = DiagnoseManager.getInstance().getActivity();
        // When DiagnoseManager holds no diagnosis activity there is nothing to update, so the
        // answer is dropped, failures included.
        if (activity == null) {
            return;
        }
        if (!ok) {
            callback.onError(-1, msg);
            return;
        }
        // View changes must happen on the UI thread, so they are posted through runOnUiThread; the
        // failure branch calls onError on whatever thread delivered the answer.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NetworkDiagnoseActivity.getSerialNumberText(activity).setText(serial);
                NetworkDiagnoseActivity.showStepFor(activity, NetworkDiagnoseActivity.DiagnoseState.STATE_FAIL);
            }
        });
    }
}
