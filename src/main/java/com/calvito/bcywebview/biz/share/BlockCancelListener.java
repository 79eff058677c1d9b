/*
 * Closes the share screen's block question when its cancel is tapped; no request is sent, so the
 * user's block state stays as it was.
 */
package com.calvito.bcywebview.biz.share;

import android.view.View;

/**
 * The block question's cancel: closes the question.
 */
class BlockCancelListener implements View.OnClickListener {
    private final ShareActivity activity;

    BlockCancelListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.blockDialog.dismiss();
    }
}
