/*
 * Holds the screen for its own lifetime and passes every clicked view, unchanged, to the screen's
 * own onClick.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.base.activity.NetworkDiagnoseActivity;

/**
 * Hands the diagnosis screen's clicks to the screen.
 */
public class DiagnoseClickListener implements View.OnClickListener {
    private final NetworkDiagnoseActivity activity;

    public DiagnoseClickListener(NetworkDiagnoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onClick(view);
    }
}
