/*
 * Makes the keyboard's done key add the typed tag through submitTag, as the add button does, then
 * close the keyboard.
 */
package com.calvito.bcywebview.biz.detail.tags;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done key adds the typed tag and closes the keyboard.
 */
class EditorActionListener implements TextView.OnEditorActionListener {
    private final EditDetailTagsActivity activity;

    EditorActionListener(EditDetailTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submitTag();
            activity.hideKeyboard();
        }
        // True for every action id, so other keyboard actions count as handled too.
        return true;
    }
}
