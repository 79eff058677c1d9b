package com.calvito.bcywebview.biz.main.mineinfo.itemset;

import com.calvito.bcywebview.base.view.tab.BcyTabLayout;

/**
 * Keeps the selected tab's index in the set screen, which hands results on to the page at that index.
 */
class TabSelectListener implements BcyTabLayout.OnTabSelectedListener {
    private final MyItemSetActivity2 owner;

    TabSelectListener(MyItemSetActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(int pos) {
        owner.setCurrentPosition(pos);
    }
}
