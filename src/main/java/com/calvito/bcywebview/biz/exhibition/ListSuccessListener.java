package com.calvito.bcywebview.biz.exhibition;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A page of exhibitions did not come: the pull ends and the failed view offers a retry. (The list request hands
 * its failure to this listener and its answer to ListErrorListener.)
 */
class ListSuccessListener implements Response.ErrorListener {
    private final ExhibitionActivity activity;

    ListSuccessListener(ExhibitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loading = false;
        activity.refreshListView.onRefreshComplete();
        activity.progressHelper.showError();
    }
}
