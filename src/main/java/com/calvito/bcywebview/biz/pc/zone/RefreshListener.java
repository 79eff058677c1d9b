package com.calvito.bcywebview.biz.pc.zone;

import android.widget.RelativeLayout;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/** A pull on the profile: the user is asked again. */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<RelativeLayout> {
    private final NewPersonActivity owner;

    RefreshListener(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<RelativeLayout> refreshView) {
        owner.loadUserDetail();
    }
}
