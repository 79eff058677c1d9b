package com.calvito.bcywebview.biz.groupdetail;

import android.text.Editable;
import android.text.TextWatcher;

/** The new group's title as it is typed: its length decides the counter and whether it can be sent. */
public class TitleTextWatcher implements TextWatcher {
    private final AddGroupActivity activity;

    public TitleTextWatcher(AddGroupActivity activity) {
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
        activity.updateTextCount(s.length());
    }
}
