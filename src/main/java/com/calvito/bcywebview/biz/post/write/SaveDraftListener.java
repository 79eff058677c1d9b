package com.calvito.bcywebview.biz.post.write;

import android.view.View;

/**
 * Leaving with "save": the article is kept as a draft and the screen closes.
 */
public class SaveDraftListener implements View.OnClickListener {
    private final WriteArticleActivity activity;

    public SaveDraftListener(WriteArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveDraft();
    }
}
