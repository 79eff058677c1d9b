package com.calvito.bcywebview.biz.groupdetail;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/** Typing in the group form's work field looks the works up (not while a suggestion is put in). */
class WorkTextWatcher implements TextWatcher {
    private final EditGroupActivity activity;

    WorkTextWatcher(EditGroupActivity activity) {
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
        if (!activity.workAutoText.isPerformingCompletion() && !TextUtils.isEmpty(s.toString().trim())) {
            activity.loadSuggestions(s, true);
        }
    }
}
