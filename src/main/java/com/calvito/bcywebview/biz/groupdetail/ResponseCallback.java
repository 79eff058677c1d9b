package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/** The recommended tags' answer: a valid one is drawn under the tag input. */
class ResponseCallback implements Response.Listener<String> {
    private final EditGroupActivity activity;

    ResponseCallback(EditGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (ResponseChecker.isValid(response, activity)) {
            activity.renderRecommendedTags(response);
        }
    }
}
