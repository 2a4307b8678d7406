package com.galnotra.sdk.base.activity;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.galnotra.sdk.base.BaseActivity;

/**
 * A full screen that keeps its content out of the display cutout: the container is padded by the
 * cutout's safe insets and coloured so the padding matches the screen.
 */
public class NotchBaseActivity extends BaseActivity {

    protected void setupNotch(final ViewGroup container, int colorRes) {
        if (container == null) return;
        if (colorRes != 0) {
            container.setBackgroundColor(getResources().getColor(colorRes, getTheme()));
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        container.setOnApplyWindowInsetsListener((v, insets) -> {
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout != null) {
                v.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                        cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            }
            return insets;
        });
        container.requestApplyInsets();
    }
}
