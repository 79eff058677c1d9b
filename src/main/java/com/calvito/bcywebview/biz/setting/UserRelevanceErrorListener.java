package com.calvito.bcywebview.biz.Setting;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The links request failed: the failed state shows, and a tap on it retries.
 */
class UserRelevanceErrorListener implements Response.ErrorListener {
    private final UserRelevanceActivity owner;

    UserRelevanceErrorListener(UserRelevanceActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.progressHelper.showError();
    }
}
