package com.calvito.bcywebview.biz.zanlist;

import com.calvito.bcywebview.base.view.tab.BcyTabLayout;

/**
 * The likes screen's tab listener: a selected tab becomes the screen's current tab.
 */
class TabSelectedListener implements BcyTabLayout.OnTabSelectedListener {
    private final ZanListActivity owner;

    TabSelectedListener(ZanListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(int pos) {
        owner.setCurrentTab(pos);
    }
}
