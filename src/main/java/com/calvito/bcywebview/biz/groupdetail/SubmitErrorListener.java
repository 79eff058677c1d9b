package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The new group's request failed: the form may send again. */
public class SubmitErrorListener implements Response.ErrorListener {
    private final AddGroupActivity activity;

    public SubmitErrorListener(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.submitting = false;
    }
}
