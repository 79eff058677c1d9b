package com.calvito.bcywebview.biz.acgwork;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A page of followed works did not come: the pull ends and the failed view offers a retry.
 */
class MineAcgErrorListener implements Response.ErrorListener {
    private final MineAcgActivity activity;

    MineAcgErrorListener(MineAcgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loading = false;
        activity.refreshList.onRefreshComplete();
        activity.loadingHelper.showError();
    }
}
