/*
 * Reads the status of the delete answer and either closes the screen or shows the server's
 * message.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import android.app.Activity;

import com.android.volley.Response;
import com.garnomex.design.toast.MyToast;

import org.json.JSONObject;

/** The delete's answer: taken, the screen closes with RESULT_OK; else the server's message. */
class DeleteSuccessListener implements Response.Listener<JSONObject> {
    private final NoveldetailActivity activity;

    DeleteSuccessListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optInt gives 0 when status is missing, so an answer without it counts as refused.
        // RESULT_OK tells the opening screen that the delete went through.
        if (response.optInt("status") == 1) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            MyToast.show(activity, response.optString("msg"));
        }
    }
}
