package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The like got no answer: it may be tried again. */
public class DingErrorListener implements Response.ErrorListener {
    private final NovelDetailActivity activity;

    public DingErrorListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dingRequestInFlight = false;
    }
}
