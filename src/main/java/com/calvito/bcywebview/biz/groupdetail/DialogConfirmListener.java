/*
 * Closes the group edit form's loadingDialog for any button wired to this listener, since the
 * pressed button's index is not checked.
 */
package com.calvito.bcywebview.biz.groupdetail;

import android.content.DialogInterface;

/** The group form's loading dialog, confirmed: it closes. */
class DialogConfirmListener implements DialogInterface.OnClickListener {
    private final EditGroupActivity activity;

    DialogConfirmListener(EditGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadingDialog.dismiss();
    }
}
