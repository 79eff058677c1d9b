package com.calvito.bcywebview.biz.post.write;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Each change of the work field asks for the matching work names, unless the field shows a name just picked.
 */
public class WorkTextWatcher implements TextWatcher {
    private final WritePostActivity activity;
    private final WorkSuggestFetcher fetcher;

    public WorkTextWatcher(WritePostActivity activity, WorkSuggestFetcher fetcher) {
        this.activity = activity;
        this.fetcher = fetcher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.workEdit.isPerformingCompletion()) {
            return;
        }
        fetcher.fetch(s.toString());
    }
}
