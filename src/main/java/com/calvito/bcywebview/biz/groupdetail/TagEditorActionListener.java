package com.calvito.bcywebview.biz.groupdetail;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's done on the tag input adds the typed tag, as the add button does. */
class TagEditorActionListener implements TextView.OnEditorActionListener {
    private final EditGroupActivity activity;

    TagEditorActionListener(EditGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.onTagAdd(activity.addTagButton);
        return true;
    }
}
