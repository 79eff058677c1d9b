/*
 * Reports the body's length to the article screen after every edit.
 */
package com.calvito.bcywebview.biz.post.write;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The body's word counter follows its length.
 */
public class ContentWatcher implements TextWatcher {
    private final WriteArticleActivity activity;

    public ContentWatcher(WriteArticleActivity activity) {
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
        // The figure is the character count of the whole text after the edit, spaces and line
        // breaks included. For example, "ab c" reports 4.
        activity.updateContentCount(s.length());
    }
}
