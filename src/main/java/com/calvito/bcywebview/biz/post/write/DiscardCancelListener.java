package com.calvito.bcywebview.biz.post.write;

import android.view.View;

/**
 * Giving up the edit: the screen closes and the changes are dropped.
 */
public class DiscardCancelListener implements View.OnClickListener {
    private final EditArticleActivity activity;

    public DiscardCancelListener(EditArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
