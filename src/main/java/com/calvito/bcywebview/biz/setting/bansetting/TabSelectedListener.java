package com.calvito.bcywebview.biz.setting.bansetting;

import com.garnomex.design.widget.BcyTabLayout;

/**
 * The block list's tab listener: a selected tab goes to the screen's selectTab.
 */
class TabSelectedListener implements BcyTabLayout.OnTabSelected {
    private final BlockListActivity owner;

    TabSelectedListener(BlockListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(int pos) {
        owner.selectTab(pos);
    }
}
