package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The work manager's request failed on the network: the failed view shows, a tap on it asks again.
 */
class WorkErrorListener implements Response.ErrorListener {
    private final MyWorkManagerActivity owner;

    WorkErrorListener(MyWorkManagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.loadMoreHelper.showNetworkError();
    }
}
