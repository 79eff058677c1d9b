package com.calvito.bcywebview.biz.write;

import com.garnomex.commonbiz.actionbar.ActionBar;

/**
 * The daily rights screen's action bar listener: back hands the edited authority back, as the
 * system back does, and closes the screen.
 */
class RightsActionListener implements ActionBar.ActionBarListener {
    private final DailyRightsActivity owner;

    RightsActionListener(DailyRightsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onBackClick() {
        owner.saveResult();
        owner.finish();
    }

    @Override
    public void onItemClick(int id) {
    }
}
