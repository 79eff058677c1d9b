package com.calvito.bcywebview.biz.groupdetail;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the new group's text, as it is typed, in the form's contentText. */
public class ContentTextWatcher implements TextWatcher {
    private final AddGroupActivity activity;

    public ContentTextWatcher(AddGroupActivity activity) {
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
        activity.contentText = s.toString();
    }
}
