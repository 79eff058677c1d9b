package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The page could not be fetched: the failed view offers a retry.
 */
class SeriesErrorListener implements Response.ErrorListener {
    private final MyNovelSetActivity owner;

    SeriesErrorListener(MyNovelSetActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.isLoading = false;
        owner.loadingHelper.showError();
    }
}
