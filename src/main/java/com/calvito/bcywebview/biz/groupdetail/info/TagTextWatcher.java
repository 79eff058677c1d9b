package com.calvito.bcywebview.biz.groupdetail.info;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Asks for work suggestions as the work is typed; a picked suggestion starts no new search, empty text closes the
 * drop-down.
 */
class TagTextWatcher implements TextWatcher {
    private final EditTagActivity activity;

    TagTextWatcher(EditTagActivity activity) {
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
        if (activity.workInput.isPerformingCompletion()) {
            return;
        }
        if (TextUtils.isEmpty(s.toString())) {
            activity.workInput.dismissDropDown();
        } else {
            activity.searchSuggestions(s, true);
        }
    }
}
