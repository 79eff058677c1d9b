package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The new group's request failed: the dialog closes and the form may send again. */
class PostErrorListener implements Response.ErrorListener {
    private final EditGroupActivity activity;

    PostErrorListener(EditGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingDialog.dismiss();
        activity.postSubmitted = false;
    }
}
