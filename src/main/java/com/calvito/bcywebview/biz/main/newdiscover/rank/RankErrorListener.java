package com.calvito.bcywebview.biz.main.newdiscover.rank;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A page of the ranking could not be had: the failed view shows (a tap asks again) and the pull ends.
 */
class RankErrorListener implements Response.ErrorListener {
    private final RankActivity owner;

    RankErrorListener(RankActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.loading = false;
        owner.loadingHelper.showError();
        if (owner.listRefresh != null) {
            owner.listRefresh.onRefreshComplete();
        }
        if (owner.gridRefresh != null) {
            owner.gridRefresh.onRefreshComplete();
        }
    }
}
