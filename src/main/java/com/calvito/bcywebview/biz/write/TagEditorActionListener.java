package com.calvito.bcywebview.biz.write;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's action key adds the typed tag, as the add button does. */
class TagEditorActionListener implements TextView.OnEditorActionListener {
    private final WriteTagActivity activity;

    TagEditorActionListener(WriteTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.addTag(activity.tagInput);
        return true;
    }
}
