package com.calvito.bcywebview.biz.tagwork;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The hot tags did not come: the failed view offers a retry. (The tags request hands its failure to this listener
 * and its answer to TagErrorListener.)
 */
class TagResponseListener implements Response.ErrorListener {
    private final HotTagActivity activity;

    TagResponseListener(HotTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressBarHelper.showError();
    }
}
