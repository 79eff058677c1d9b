/*
 * Volley JSON listener for the delete request that finishes the activity once
 * ResponseChecker.check accepts the answer.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import org.json.JSONObject;

/** The chapter is deleted: the screen closes; a refusal shows its message. */
public class DeleteSuccessListener implements Response.Listener<JSONObject> {
    private final NovelDetailActivity activity;

    public DeleteSuccessListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // When check returns false, nothing else happens here and the screen stays open.
        if (ResponseChecker.check(response, activity)) {
            activity.finish();
        }
    }
}
