package com.galnotra.sdk.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galnotra.sdk.base.ActivityRecord;
import com.galnotra.sdk.base.observer.BaseObserver;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.widget.CommonToast;

/**
 * Base of the SDK's dialog-style screens: no title, full screen when the screen asks for it, a
 * padding around the content, a loading indicator, and a close hook.
 */
public class BaseDialogActivity extends Activity {
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIsHiddenTitleView()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        if (getIsFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Padding around the screen's content, in pixels. */
    public void setDialogPadding(Rect padding) {
        View content = findViewById(android.R.id.content);
        content.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    public boolean isFullscreen() {
        return false;
    }

    public void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The screen's close action; Back does the same. */
    protected void onDialogClose() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackEvent();
    }

    /** What Back does on this screen. */
    protected void onBackEvent() {
        onDialogClose();
    }

    public boolean getIsFullScreen() {
        return isFullscreen();
    }

    public boolean getIsHiddenTitleView() {
        return true;
    }

    public boolean isLandScape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Keeps the content out of the display cutout: in landscape (2) at the sides, in portrait (1)
     * at the top.
     */
    public void doNotchHandler(final int orientation) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        final View content = findViewById(android.R.id.content);
        content.setOnApplyWindowInsetsListener((v, insets) -> {
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout != null) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    v.setPadding(cutout.getSafeInsetLeft(), 0, cutout.getSafeInsetRight(), 0);
                } else {
                    v.setPadding(0, cutout.getSafeInsetTop(), 0, 0);
                }
            }
            return insets;
        });
    }

    public void showLoadingDialog(String text) {
        showLoading(text);
    }

    public void dismissLoadingDialog() {
        dismissLoading();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String text) {
        CommonToast.makeCommonText(this, text, Toast.LENGTH_SHORT).showAtCenter();
    }

    /** Closes every SDK screen. */
    public void finishAll() {
        ActivityRecord.getInstance().finishAll();
    }

    /** The observer hears the SDK's internal commands while this screen wants them. */
    protected void addObserver(BaseObserver observer, int priority) {
        Observables.getInternal().addObserver(observer, priority);
    }

    protected void deleteObserver(BaseObserver observer) {
        Observables.getInternal().deleteObserver(observer);
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
