package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The monthly counts could not be fetched: without them no month can be shown, so the failed view
 * offers a retry.
 */
class WorkCountErrorListener2 implements Response.ErrorListener {
    private final MainWorkActivity owner;

    WorkCountErrorListener2(MainWorkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.isLoading = false;
        owner.loadingHelper.showError();
    }
}
