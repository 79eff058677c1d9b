package com.calvito.bcywebview.biz.post.cos;

import android.content.DialogInterface;

/** Backing out of the cos post's sending dialog stops the pictures' upload. */
public class WorkResponseListener implements DialogInterface.OnCancelListener {
    private final CosPostActivity activity;

    public WorkResponseListener(CosPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelUploads();
    }
}
