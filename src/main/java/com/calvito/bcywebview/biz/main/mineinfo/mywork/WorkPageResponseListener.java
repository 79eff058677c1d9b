package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A page of written works could not be fetched (the caller hands this in as the request's error
 * side): the failed view offers a retry.
 */
class WorkPageResponseListener implements Response.ErrorListener {
    private final WriteWorkActivity owner;

    WorkPageResponseListener(WriteWorkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.isLoadingMore = false;
        owner.progressHelper.showError();
    }
}
