package com.calvito.bcywebview.biz.groupdetail;

import android.view.View;

/** The add button, or a recommended tag, tapped: the tag goes through the form's checks and is added. */
class TagClickListener implements View.OnClickListener {
    private final EditGroupActivity activity;

    TagClickListener(EditGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onTagAdd(v);
    }
}
