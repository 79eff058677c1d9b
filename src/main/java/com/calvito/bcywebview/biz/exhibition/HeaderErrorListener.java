package com.calvito.bcywebview.biz.exhibition;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The month range did not come: the failed view offers a retry.
 */
class HeaderErrorListener implements Response.ErrorListener {
    private final ExhibitionActivity activity;

    HeaderErrorListener(ExhibitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressHelper.showError();
    }
}
