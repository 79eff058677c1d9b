package com.calvito.bcywebview.biz.post.write;

import android.view.View;

/**
 * Going on with the edit: the dialog closes and the text takes the focus again.
 */
public class DiscardConfirmListener implements View.OnClickListener {
    private final EditArticleActivity activity;

    public DiscardConfirmListener(EditArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.contentEdit.requestFocus();
    }
}
