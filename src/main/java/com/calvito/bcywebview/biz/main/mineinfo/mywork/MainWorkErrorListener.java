package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A page of works or the monthly counts (without which no month can be shown) could not be fetched: the failed
 * view offers a retry.
 */
class MainWorkErrorListener implements Response.ErrorListener {
    private final MainWorkActivity owner;

    MainWorkErrorListener(MainWorkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.isLoading = false;
        owner.loadingHelper.showError();
    }
}
