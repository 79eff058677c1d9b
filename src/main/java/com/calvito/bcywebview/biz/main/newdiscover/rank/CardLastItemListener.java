package com.calvito.bcywebview.biz.main.newdiscover.rank;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * The last item of the ranking's card grid came into view: the next page is asked for, unless one is loading or
 * the last page was empty.
 */
class CardLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final RankActivity owner;

    CardLastItemListener(RankActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLastItemVisible() {
        if (!owner.loading && !owner.noMoreData) {
            owner.page++;
            owner.initData();
        }
    }
}
