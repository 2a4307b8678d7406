/*
 * Wraps one platform Toast made from text or a string resource, and shows it either where the
 * system places it or centred.
 */
package com.galnotra.sdk.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast that the SDK's screens show in the middle of the screen.
 */
public class CommonToast {
    private final Toast mToast;

    private CommonToast(Toast toast) {
        mToast = toast;
    }

    public static CommonToast makeCommonText(Context context, String text, int duration) {
        return new CommonToast(Toast.makeText(context, text, duration));
    }

    public static CommonToast makeCommonText(Context context, int resId, int duration) {
        return makeCommonText(context, context.getString(resId), duration);
    }

    public void show() {
        mToast.show();
    }

    public void showAtCenter() {
        // The gravity stays set on the wrapped toast, so a later show() on the same object is
        // centred too.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
