package com.calvito.bcywebview.biz.write;

import android.content.DialogInterface;

/** Cancelling the tag step's progress dialog stops the picture upload. */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final WriteTagActivity activity;

    DialogCancelListener(WriteTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.stopUpload();
    }
}
