package com.galnotra.sdk.common.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's loading indicator: a spinner with a short text, not cancelled by a touch outside.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param cancelable whether Back closes it
     */
    public LoadingDialog(Activity activity, boolean cancelable) {
        this(activity);
        setCancelable(cancelable);
    }

    public void setText(String text) {
        setMessage(text);
    }
}
