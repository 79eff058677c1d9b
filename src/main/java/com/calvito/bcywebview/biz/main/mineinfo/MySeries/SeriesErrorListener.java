package com.calvito.bcywebview.biz.main.mineinfo.MySeries;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A page of the series could not be had: the failed view shows (a tap asks again) and the pull ends.
 */
class SeriesErrorListener implements Response.ErrorListener {
    private final MyWorkSeriesActivity owner;

    SeriesErrorListener(MyWorkSeriesActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.pending = false;
        owner.refreshListView.onRefreshComplete();
        owner.progressHelper.showNetworkError();
    }
}
