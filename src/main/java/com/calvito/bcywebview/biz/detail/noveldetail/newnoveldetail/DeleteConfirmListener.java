/*
 * Dialog button listener that passes the confirm click straight to deleteNovel on the activity,
 * ignoring which button index came in.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import android.content.DialogInterface;

/** The delete was confirmed: the chapter is deleted. */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final NovelDetailActivity activity;

    public DeleteConfirmListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteNovel();
    }
}
