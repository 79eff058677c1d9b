package com.calvito.bcywebview.biz.setting.bansetting;

import com.calvito.bcywebview.base.view.tab.BcyTabLayout;

/**
 * The block list's tab listener: a selected tab goes to the screen's selectTab.
 */
class TabSelectedListener implements BcyTabLayout.OnTabSelectedListener {
    private final BlockListActivity owner;

    TabSelectedListener(BlockListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(int pos) {
        owner.selectTab(pos);
    }
}
