package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The counts could not be fetched: the failed view offers a retry.
 */
class CountsErrorListener implements Response.ErrorListener {
    private final StatisticsActivity owner;

    CountsErrorListener(StatisticsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.loadingHelper.showError();
    }
}
