package com.calvito.bcywebview.biz.exhibition;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The cities did not come: the failed view offers a retry.
 */
class LocationRetryListener implements Response.ErrorListener {
    private final ExhibitionLocationActivity activity;

    LocationRetryListener(ExhibitionLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressHelper.showError();
    }
}
