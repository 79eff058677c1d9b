package com.calvito.bcywebview.biz.groupdetail.info;

import android.view.View;

/**
 * Keeps whether the work field has focus: suggestions that arrive while it has none do not open the drop-down.
 */
class TagFocusChangeListener implements View.OnFocusChangeListener {
    private final EditTagActivity activity;

    TagFocusChangeListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.pendingDropDown = hasFocus;
    }
}
