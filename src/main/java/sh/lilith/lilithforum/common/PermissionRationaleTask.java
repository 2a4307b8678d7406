/*
 * Runnable that PermissionRequest posts to the main thread for permissions needing a rationale
 * step. With showDialog set, it shows a non-cancelable dialog with the owner's message. Its
 * positive button requests the permissions through RetryClickListener, and its negative button
 * only dismisses. Without showDialog it requests the permissions directly. The fields are public
 * and final so the listeners can read the activity, the permission set and the request code.
 */
package sh.lilith.lilithforum.common;

import android.app.Activity;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import java.util.Set;

import com.galnotra.sdk.R;
import sh.lilith.lilithforum.common.IPermissionCheck.PermissionRequest;

public class PermissionRationaleTask implements Runnable {
    public final PermissionRequest request;
    public final boolean showDialog;
    public final Activity activity;
    public final String message;
    public final Set<String> permissionSet;
    public final int requestCode;

    public PermissionRationaleTask(PermissionRequest request, boolean showDialog, Activity activity, String message, Set<String> permissionSet, int requestCode) {
        this.request = request;
        this.showDialog = showDialog;
        this.activity = activity;
        this.message = message;
        this.permissionSet = permissionSet;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        if (showDialog) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(R.string.lilithchat_sdk_ok, new RetryClickListener(this))
                    .setNegativeButton(R.string.lilithchat_sdk_cancel, new CancelClickListener(this))
                    .create();
            // Together with setCancelable(false), back presses and outside touches cannot close
            // it, so only the two buttons dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // 调整dialog的宽度为屏幕的0.9
            try {
                // Sized after show, using the owner's activity display, not the activity field; on
                // a 1080-pixel-wide display the dialog becomes 972 pixels wide. Any failure keeps
                // the default width.
                Window window = dialog.getWindow();
                Display display = PermissionRequest.getOwner(request).getOwnerActivity().getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (display.getWidth() * 0.9);
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
            } catch (Exception e) {
                // ignore
            }
        } else {
            // Makes the same system request RetryClickListener makes, without asking the user
            // first.
            activity.requestPermissions(permissionSet.toArray(new String[0]), requestCode);
        }
    }
}
