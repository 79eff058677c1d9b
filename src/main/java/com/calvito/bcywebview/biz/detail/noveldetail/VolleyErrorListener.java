package com.calvito.bcywebview.biz.detail.noveldetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The series did not come: the failed view offers a retry.
 */
public class VolleyErrorListener implements Response.ErrorListener {
    private final NovelIndexActivity activity;

    public VolleyErrorListener(NovelIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressHelper.showError();
    }
}
