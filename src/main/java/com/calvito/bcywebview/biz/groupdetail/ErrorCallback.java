package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The recommended tags' request failed: the form shows none. */
class ErrorCallback implements Response.ErrorListener {
    private final EditGroupActivity activity;

    ErrorCallback(EditGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
