package com.calvito.bcywebview.biz.main.group.groupground;

import com.garnomex.commonbiz.actionbar.ActionBar;

/**
 * The group square's bar: back closes the square; it shows no other item.
 */
class GroupActionBarListener implements ActionBar.ActionBarListener {
    private final GroupGrondActivity owner;

    GroupActionBarListener(GroupGrondActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onBackClick() {
        owner.finish();
    }

    @Override
    public void onItemClick(int id) {
    }
}
