package com.calvito.bcywebview.biz.detail.noveldetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The chapter could not be asked: the failed view, whose tap asks again. */
class NovelErrorListener implements Response.ErrorListener {
    private final NoveldetailActivity activity;

    NovelErrorListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showEmpty();
    }
}
