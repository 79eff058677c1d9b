/*
 * Reports the title field's length to the article-writing screen after each edit; the other two
 * watcher callbacks do nothing.
 */
package com.calvito.bcywebview.biz.post.write;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The title's counter follows its length.
 */
public class TitleWatcher implements TextWatcher {
    private final WriteArticleActivity activity;

    public TitleWatcher(WriteArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the whole edited text, so a paste or a multi-character delete updates the counter
        // in one call.
        activity.updateTitleCount(s.length());
    }
}
