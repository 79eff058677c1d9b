/*
 * Watches the work field and, for each edit that leaves non-blank text, starts a work lookup whose
 * results go to the tag step's suggestion callback.
 */
package com.calvito.bcywebview.biz.write;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.calvito.bcywebview.biz.post.suggest.WorkLoader;
import com.calvito.bcywebview.config.WorkApiConfig;

/** Typing in the tag step's work field looks the works up (not while a suggestion is put in). */
class SuggestionTextWatcher implements TextWatcher {
    private final WriteTagActivity activity;

    SuggestionTextWatcher(WriteTagActivity activity) {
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
        String work = s.toString().trim();
        // Picking a suggestion writes into the auto-complete view and fires this watcher too;
        // isPerformingCompletion skips that edit so a chosen work does not start another lookup.
        if (!activity.tagAutoComplete.isPerformingCompletion() && !TextUtils.isEmpty(work)) {
            new WorkLoader(activity, activity.suggestionCallback, "work").load(work, true,
                    "https://api.service.example/api/" + WorkApiConfig.workInfoPath());
        }
    }
}
