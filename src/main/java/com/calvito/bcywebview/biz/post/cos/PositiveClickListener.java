package com.calvito.bcywebview.biz.post.cos;

import android.view.View;

/** "Continue" in the cos post's leave dialog: the dialog closes and the form stays. */
public class PositiveClickListener implements View.OnClickListener {
    private final CosPostActivity activity;

    public PositiveClickListener(CosPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
