package com.calvito.bcywebview.biz.post.cos;

import android.view.View;

/** A character row was taken out: below ten rows the cos post offers "add" again. */
public class CosFinishListener implements CosPostActivity.OnFinishListener {
    private final CosPostActivity activity;

    public CosFinishListener(CosPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.addCharacterLayout.setVisibility(View.VISIBLE);
    }
}
