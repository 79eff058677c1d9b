/*
 * Forwards a tap on the add button to the activity's submitTag, the same step the keyboard's done
 * key takes.
 */
package com.calvito.bcywebview.biz.detail.tags;

import android.view.View;

/**
 * The add button adds the typed tag.
 */
class AddTagClickListener implements View.OnClickListener {
    private final EditDetailTagsActivity activity;

    AddTagClickListener(EditDetailTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitTag();
    }
}
