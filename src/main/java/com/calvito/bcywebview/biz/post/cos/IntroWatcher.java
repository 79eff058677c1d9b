/*
 * Keeps the intro's counter equal to its text length after each edit.
 */
package com.calvito.bcywebview.biz.post.cos;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The intro's counter follows its length.
 */
public class IntroWatcher implements TextWatcher {
    private final CosInfoActivity activity;

    public IntroWatcher(CosInfoActivity activity) {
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
        // length() counts UTF-16 chars, so a character outside the basic plane, such as many
        // emoji, adds two to the counter.
        activity.introNums.setText(String.valueOf(s.length()));
    }
}
