package com.calvito.bcywebview.biz.acgwork;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The hot works did not come: the failed view offers a retry.
 */
class HotAcgErrorListener implements Response.ErrorListener {
    private final HotAcgActivity activity;

    HotAcgErrorListener(HotAcgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loading = false;
        activity.loadingHelper.showError();
    }
}
