package com.calvito.bcywebview.biz.detail;

import android.content.DialogInterface;

/**
 * The delete dialog's confirm on DetailActivity: the post is deleted.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final DetailActivity activity;

    public DeleteConfirmListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteTimeline();
    }
}
