package com.calvito.bcywebview.biz.write;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The daily post to edit did not load: the form offers to try again. */
class DailyEditErrorListener implements Response.ErrorListener {
    private final DailyEditActivity activity;

    DailyEditErrorListener(DailyEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressHelper.showError();
    }
}
