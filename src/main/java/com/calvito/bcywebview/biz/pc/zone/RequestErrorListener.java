package com.calvito.bcywebview.biz.pc.zone;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The profile's user could not be asked: the failed state shows. */
class RequestErrorListener implements Response.ErrorListener {
    private final NewPersonActivity owner;

    RequestErrorListener(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.stopRefreshing();
        owner.progressHelper.showError();
    }
}
