package com.calvito.bcywebview.biz.groupdetail;

import android.content.DialogInterface;

/** The new group form's loading dialog, cancelled: the form closes as on back. */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final AddGroupActivity activity;

    public DialogCancelListener(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onBackClick();
    }
}
