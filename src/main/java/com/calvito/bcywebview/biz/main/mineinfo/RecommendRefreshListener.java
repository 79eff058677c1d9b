package com.calvito.bcywebview.biz.main.mineinfo;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.d;

/**
 * The pull-to-refresh listener of {@link AddFriendsActivity}: a pull asks for a page that replaces
 * the whole list.
 */
class RecommendRefreshListener implements d {
    private final AddFriendsActivity activity;

    RecommendRefreshListener(AddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j refreshLayout) {
        activity.onRefresh(refreshLayout);
    }
}
