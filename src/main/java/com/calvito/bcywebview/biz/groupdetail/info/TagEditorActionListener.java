package com.calvito.bcywebview.biz.groupdetail.info;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done key adds the typed tag, as the add button does.
 */
class TagEditorActionListener implements TextView.OnEditorActionListener {
    private final EditTagActivity activity;

    TagEditorActionListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.onAddTagClicked();
        }
        return true;
    }
}
