package com.galnotra.sdk.common.callback;

import android.app.AlertDialog;

/**
 * Hears a button of a common dialog, with the dialog, which the callback dismisses when it is done
 * with it.
 */
public interface CommonDialogCallback {
    void onResult(AlertDialog dialog);
}
