package com.calvito.bcywebview.biz.post.cos;

import android.view.View;

/** "Leave" in the cos post's leave dialog: the unsent post is dropped. */
public class NegativeClickListener implements View.OnClickListener {
    private final CosPostActivity activity;

    public NegativeClickListener(CosPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
