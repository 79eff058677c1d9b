package com.calvito.bcywebview.biz.main.mineinfo.sina;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * No answer: the failed view shows (its tap retries) and the pull ends.
 */
class FriendsErrorListener implements Response.ErrorListener {
    private final SinaFriendsActivity owner;

    FriendsErrorListener(SinaFriendsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.loading = false;
        owner.loadingHelper.showError();
        owner.refreshListView.onRefreshComplete();
    }
}
