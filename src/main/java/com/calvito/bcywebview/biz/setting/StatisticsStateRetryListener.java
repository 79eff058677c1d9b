package com.calvito.bcywebview.biz.Setting;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The timeline switches could not be loaded: the failed view shows, and a tap on it loads them again.
 */
class StatisticsStateRetryListener implements Response.ErrorListener {
    private final MainPageSettingActivity owner;

    StatisticsStateRetryListener(MainPageSettingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.progressHelper.showError();
    }
}
