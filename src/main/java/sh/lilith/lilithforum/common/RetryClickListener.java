/*
 * Positive-button handler for the rationale dialog: it dismisses the dialog, then asks the system
 * for the task's permission set under the task's request code.
 */
package sh.lilith.lilithforum.common;

import android.content.DialogInterface;

public class RetryClickListener implements DialogInterface.OnClickListener {
    public final PermissionRationaleTask task;

    public RetryClickListener(PermissionRationaleTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        task.activity.requestPermissions(task.permissionSet.toArray(new String[0]), task.requestCode);
    }
}
