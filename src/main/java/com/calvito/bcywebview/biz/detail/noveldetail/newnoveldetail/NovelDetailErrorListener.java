/*
 * Volley error listener for the detail request that hands every failure to dismissLoading on the
 * activity without looking at the error.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** No answer: the failed view shows, with its retry. */
public class NovelDetailErrorListener implements Response.ErrorListener {
    private final NovelDetailActivity activity;

    public NovelDetailErrorListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoading();
    }
}
