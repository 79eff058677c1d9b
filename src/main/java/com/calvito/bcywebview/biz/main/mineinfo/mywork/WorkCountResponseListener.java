package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The written works' count could not be fetched (the caller hands this in as the request's error
 * side): the failed view offers a retry.
 */
class WorkCountResponseListener implements Response.ErrorListener {
    private final WriteWorkActivity owner;

    WorkCountResponseListener(WriteWorkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.progressHelper.showError();
    }
}
