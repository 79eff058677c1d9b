package com.calvito.bcywebview.biz.post.write;

import android.view.View;

/**
 * After a character row is taken away there is room for another: the add row shows again.
 */
public class OnConfirmAction implements WriteInfoActivity.ConfirmListener {
    private final WriteInfoActivity activity;

    public OnConfirmAction(WriteInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.addCharacterLayout.setVisibility(View.VISIBLE);
    }
}
