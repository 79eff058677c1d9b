/*
 * Dialog button listener whose click just dismisses the dialog that raised it, leaving the novel
 * and the screen as they were.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import android.content.DialogInterface;

/** The delete was called off: the question closes. */
public class DeleteCancelListener implements DialogInterface.OnClickListener {
    private final NovelDetailActivity activity;

    public DeleteCancelListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
