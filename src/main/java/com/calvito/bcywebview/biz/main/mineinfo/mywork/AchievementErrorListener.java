package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The achievements could not be fetched: the failed view shows, a tap on it asks again.
 */
class AchievementErrorListener implements Response.ErrorListener {
    private final AchievementActivity owner;

    AchievementErrorListener(AchievementActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.loadingHelper.showNetworkError();
    }
}
