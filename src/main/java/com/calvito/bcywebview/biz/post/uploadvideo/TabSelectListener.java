package com.calvito.bcywebview.biz.post.uploadvideo;

import com.calvito.bcywebview.base.view.tab.BcyTabLayout;

/** A tab of the older cover picker shows its page (frame grab or album). */
class TabSelectListener implements BcyTabLayout.OnTabSelectedListener {
    private final SelectVideoCoverActivity activity;

    TabSelectListener(SelectVideoCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int pos) {
        activity.showTab(pos);
    }
}
