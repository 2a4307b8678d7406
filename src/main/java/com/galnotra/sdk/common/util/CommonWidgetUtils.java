/*
 * Turns an error code into a short toast at the centre of the screen. The three shorter overloads
 * pass null for the missing message or error kind to the four-argument one, which does all the
 * work; getDeviceAlertBuilder only hands its call to ViewUtils.
 */
package com.galnotra.sdk.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.common.error.CommonError;
import com.galnotra.sdk.common.error.CommonErrorHelper;
import com.galnotra.sdk.common.widget.CommonToast;

/**
 * Shows a failure to the player: the tip of its kind for the code, else the given text, else the
 * unknown-error text with the code. An empty tip means the code needs none.
 */
public class CommonWidgetUtils {

    public static void handleCommonError(Activity activity, int code) {
        handleCommonError(activity, code, null, null);
    }

    public static void handleCommonError(Activity activity, int code, String msg) {
        handleCommonError(activity, code, msg, null);
    }

    public static void handleCommonError(Activity activity, int code, CommonError error) {
        handleCommonError(activity, code, null, error);
    }

    public static void handleCommonError(Activity activity, int code, String msg, CommonError error) {
        // An absent or finishing activity gets no toast and raises no error.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Without an error kind, only the common tips apply, and the unknown-error text falls back
        // to 0, the common connection text.
        CharSequence tip = error != null ? error.getErrorTipsOrNull(activity, code)
                : CommonErrorHelper.INSTANCE.getErrorTipsOrNull(activity, code, null);
        if (tip == null) {
            // The caller's msg is used instead of the unknown-error text but never instead of a
            // known tip; an empty msg counts as none.
            tip = !TextUtils.isEmpty(msg) ? msg
                    : CommonErrorHelper.INSTANCE.getUnknownErrorTips(activity, code, error != null ? error.getUnknownTips() : 0);
        }
        if (tip.length() > 0) {
            CommonToast.makeCommonText(activity, tip.toString(), Toast.LENGTH_SHORT).showAtCenter();
        }
    }

    public static AlertDialog.Builder getDeviceAlertBuilder(Context context) {
        return ViewUtils.getDeviceAlertBuilder(context);
    }
}
