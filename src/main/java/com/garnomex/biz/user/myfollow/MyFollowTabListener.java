package com.garnomex.biz.user.myfollow;

import com.calvito.bcywebview.base.view.tab.BcyTabLayout;

/**
 * Keeps the follow page's selected tab, which names the branch page it reports.
 */
class MyFollowTabListener implements BcyTabLayout.OnTabSelectedListener {
    private final MyFollowActivity activity;

    MyFollowTabListener(MyFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int pos) {
        activity.setCurrentPosition(pos);
    }
}
