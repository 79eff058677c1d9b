package com.calvito.bcywebview.biz.post.cos;

import com.garnomex.commonbiz.actionbar.ActionBar;

/**
 * The rights screen's action bar listener: back hands the edited post back, as the system back
 * does, and closes the screen.
 */
class WorkErrorListener implements ActionBar.ActionBarListener {
    private final CosRightsActivity owner;

    WorkErrorListener(CosRightsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onBackClick() {
        owner.returnResult();
        owner.finish();
    }

    @Override
    public void onItemClick(int id) {
    }
}
