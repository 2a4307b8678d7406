package com.galnotra.sdk.common.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's loading indicator: a spinner with a short text, not cancelled by a touch outside.
 */
public class LoadingDialog extends ProgressDialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoDismiss = this::dismiss;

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

    /**
     * Shows, and dismisses after maxLimit milliseconds; 0 or less keeps it until dismiss.
     */
    public void show(int maxLimit) {
        handler.removeCallbacks(autoDismiss);
        show();
        if (maxLimit > 0) {
            handler.postDelayed(autoDismiss, maxLimit);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(autoDismiss);
        super.dismiss();
    }
}
