package com.calvito.bcywebview.biz.post.write.series;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in the work field asks for matching work names once the typing pauses, unless a name was just picked.
 */
public class WorkTextWatcher implements TextWatcher {
    private static final long PAUSE_MS = 300;
    private final CreateSeriesActivity activity;
    private final Runnable search;

    public WorkTextWatcher(CreateSeriesActivity activity, Runnable search) {
        this.activity = activity;
        this.search = search;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.workInput.removeCallbacks(search);
        if (!activity.workInput.isPerformingCompletion()) {
            activity.workInput.postDelayed(search, PAUSE_MS);
        }
    }
}
