package com.galnotra.sdk.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The SDK's toast: a plain text toast that can be shown in the middle of the screen.
 */
public class CommonToast {
    private final Toast mToast;

    private CommonToast(Toast toast) {
        mToast = toast;
    }

    @SuppressLint("ShowToast")
    public static CommonToast makeCommonText(Context context, String text, int duration) {
        return new CommonToast(Toast.makeText(context.getApplicationContext(), text, duration));
    }

    public void show() {
        mToast.show();
    }

    public void showAtCenter() {
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
