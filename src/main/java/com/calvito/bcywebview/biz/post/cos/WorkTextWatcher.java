/*
 * Sends the trimmed text of the work field to the circle search after each edit. The callback
 * given at construction then turns the matches into the field's suggestions.
 */
package com.calvito.bcywebview.biz.post.cos;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.calvito.bcywebview.biz.post.CircleSearchHelper;

/** Typing in the cos post's work field looks the works up (not while a suggestion is put in). */
public class WorkTextWatcher implements TextWatcher {
    private final CosPostActivity activity;
    private final WorkTextCallback callback;

    public WorkTextWatcher(CosPostActivity activity, WorkTextCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips the search while the field is filling in a chosen suggestion, and when the text is
        // empty or only spaces. So "  " sends nothing, and " abc " searches "abc".
        if (!activity.workEdit.isPerformingCompletion() && !TextUtils.isEmpty(s.toString().trim())) {
            CircleSearchHelper.searchCircleTips(s.toString().trim(), callback);
        }
    }
}
