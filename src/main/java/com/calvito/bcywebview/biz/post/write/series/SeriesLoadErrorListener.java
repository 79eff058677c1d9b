/*
 * Shows the failed view for whichever screen's load failed. Only one field is set, by the
 * constructor used, and the edit screen is checked first.
 */
package com.calvito.bcywebview.biz.post.write.series;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * No answer: the failed view shows, which asks again.
 */
public class SeriesLoadErrorListener implements Response.ErrorListener {
    private SelectSeriesActivity select;
    private SeriesEditActivity edit;

    public SeriesLoadErrorListener(SelectSeriesActivity activity) {
        select = activity;
    }

    public SeriesLoadErrorListener(SeriesEditActivity activity) {
        edit = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (edit != null) {
            edit.loader.showNetworkError();
            return;
        }
        // Clearing loading lets a retry or a later scroll ask again. hasMore is kept, so paging
        // goes on after a successful retry.
        select.loading = false;
        select.loadMoreHelper.showNetworkError();
    }
}
