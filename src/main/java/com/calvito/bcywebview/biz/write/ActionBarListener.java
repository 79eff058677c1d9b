package com.calvito.bcywebview.biz.write;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.actionbar.ActionBar;

/** The tag step's back arrow does what the back key does; its right text ("post") sends the post. */
class ActionBarListener implements ActionBar.ActionBarListener {
    private final WriteTagActivity activity;

    ActionBarListener(WriteTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.handleBack();
    }

    @Override
    public void onItemClick(int id) {
        if (id == R.id.base_action_bar_right_text) {
            activity.submitPost();
        }
    }
}
