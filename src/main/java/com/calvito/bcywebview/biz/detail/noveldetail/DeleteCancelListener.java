/*
 * The delete dialog's cancel button: it only closes the dialog, and the chapter and the screen
 * stay as they were.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import android.content.DialogInterface;

/** The delete called off: the dialog closes. */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    private final NoveldetailActivity activity;

    DeleteCancelListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
