package com.garnomex.biz.circle.home;

import com.garnomex.design.widget.BcyTabLayout;

/** The older circle home's tab strip: a chosen tab becomes the page's current one. */
class TabSelectListener implements BcyTabLayout.OnTabSelected {
    private final CircleHomeActivity activity;

    TabSelectListener(CircleHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int position) {
        activity.onTabSwitched(position);
    }
}
