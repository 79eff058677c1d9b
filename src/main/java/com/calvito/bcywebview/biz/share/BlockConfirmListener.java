/*
 * Confirms the block question by sending a block request for the user the share screen shows, then
 * closing the question at once; the outcome comes later through the request's manager.
 */
package com.calvito.bcywebview.biz.share;

import android.view.View;

import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.share.data.UserBlockRequest;

/**
 * The block question's confirm: blocks the shown user and closes the question.
 */
class BlockConfirmListener implements View.OnClickListener {
    private final ShareActivity activity;
    private final UserBlockRequest request;

    BlockConfirmListener(ShareActivity activity, UserBlockRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onClick(View v) {
        request.block(UserManager.getCurrentUser(activity).getToken(), activity.user.getUid());
        activity.blockDialog.dismiss();
    }
}
