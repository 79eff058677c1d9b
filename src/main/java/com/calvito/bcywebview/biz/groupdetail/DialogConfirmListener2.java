/*
 * Closes the add form's dialog on a button press, whatever the value of which; dismissing the
 * dialog leaves the form itself open.
 */
package com.calvito.bcywebview.biz.groupdetail;

import android.content.DialogInterface;

/** The new group form's loading dialog, confirmed: it closes. */
public class DialogConfirmListener2 implements DialogInterface.OnClickListener {
    private final AddGroupActivity activity;

    public DialogConfirmListener2(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialog.dismiss();
    }
}
