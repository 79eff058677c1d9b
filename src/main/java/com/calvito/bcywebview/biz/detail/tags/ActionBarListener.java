package com.calvito.bcywebview.biz.detail.tags;

import com.garnomex.commonbiz.actionbar.ActionBar;

/**
 * The bar's back arrow leaves the editor as the back key does, handing the edited tags back.
 */
class ActionBarListener implements ActionBar.ActionBarListener {
    private final EditDetailTagsActivity activity;

    ActionBarListener(EditDetailTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.onBackPressed();
    }

    @Override
    public void onItemClick(int id) {
    }
}
