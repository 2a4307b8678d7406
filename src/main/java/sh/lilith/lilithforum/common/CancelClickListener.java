/*
 * Negative-button handler for the permission rationale dialog: it only dismisses the dialog,
 * requesting nothing and reporting no result to the owner.
 */
package sh.lilith.lilithforum.common;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final PermissionRationaleTask task;
    public CancelClickListener(PermissionRationaleTask task) {
        this.task = task;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
