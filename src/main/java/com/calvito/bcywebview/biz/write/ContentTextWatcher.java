package com.calvito.bcywebview.biz.write;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/** The writing screen can be sent (or taken to its tag step) once its text is not blank. */
class ContentTextWatcher implements TextWatcher {
    private final WriteActivity activity;

    ContentTextWatcher(WriteActivity activity) {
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
        activity.canSubmit = !TextUtils.isEmpty(s.toString().trim());
    }
}
