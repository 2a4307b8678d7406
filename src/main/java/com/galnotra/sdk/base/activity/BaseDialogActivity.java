package com.galnotra.sdk.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the SDK's dialog-style screens: no title, full screen when the screen asks for it, a
 * padding around the content, a loading indicator, and a close hook.
 */
public class BaseDialogActivity extends Activity {
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (isFullscreen()) {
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
        onDialogClose();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
