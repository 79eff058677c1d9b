package com.calvito.bcywebview.biz.post.write;

import android.content.DialogInterface;

/**
 * Cancelling the sending dialog lets the post be sent again.
 */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final WritePostActivity activity;

    public DialogCancelListener(WritePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.submitting = false;
    }
}
