package com.calvito.bcywebview.biz.post.write;

import android.view.View;

/**
 * Leaving without saving: the screen closes and the text is dropped.
 */
public class DiscardDraftListener implements View.OnClickListener {
    private final WriteArticleActivity activity;

    public DiscardDraftListener(WriteArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
