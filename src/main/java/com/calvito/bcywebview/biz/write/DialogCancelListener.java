package com.calvito.bcywebview.biz.write;

import android.content.DialogInterface;

/** Cancelling the tag step's or the writing screen's progress dialog stops the picture upload. */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final Runnable stopUpload;

    DialogCancelListener(WriteTagActivity activity) {
        this.stopUpload = activity::stopUpload;
    }

    DialogCancelListener(WriteActivity activity) {
        this.stopUpload = activity::stopUpload;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        stopUpload.run();
    }
}
