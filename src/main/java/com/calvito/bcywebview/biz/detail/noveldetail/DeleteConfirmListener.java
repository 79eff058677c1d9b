/*
 * The delete dialog's confirm button: it hands the delete to the screen's deleteNovel and does
 * nothing else itself.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import android.content.DialogInterface;

/** The delete confirmed: the chapter is deleted. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final NoveldetailActivity activity;

    DeleteConfirmListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteNovel();
    }
}
