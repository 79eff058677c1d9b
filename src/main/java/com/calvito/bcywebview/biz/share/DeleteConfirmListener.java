/*
 * The confirm button of the share screen's delete question hands off to the screen's
 * requestDelete, which sends the delete; the listener keeps nothing but the screen.
 */
package com.calvito.bcywebview.biz.share;

import android.content.DialogInterface;

/**
 * The delete question's confirm: sends the delete.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final ShareActivity activity;

    DeleteConfirmListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestDelete();
    }
}
