package com.calvito.bcywebview.biz.write;

import android.view.View;

/** Tapping a recommended tag adds it, as a typed one is added. */
class RecommendTagClickListener implements View.OnClickListener {
    private final WriteTagActivity activity;

    RecommendTagClickListener(WriteTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addTag(v);
    }
}
