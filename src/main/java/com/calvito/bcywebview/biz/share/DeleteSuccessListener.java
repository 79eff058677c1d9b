/*
 * Reads the delete's answer body as JSON and acts on its status field; only the accepted status
 * closes the screen, with a result code the caller can check.
 */
package com.calvito.bcywebview.biz.share;

import com.android.volley.Response;
import com.garnomex.design.toast.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delete's answer: on status 1 the share screen closes with RESULT_CODE_DELETED, else the server's word shows.
 */
class DeleteSuccessListener implements Response.Listener<String> {
    private final ShareActivity activity;

    DeleteSuccessListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt gives 0 when status is missing or not a number, so such an answer counts as a
            // refusal and shows its message, which is empty if absent.
            if (json.optInt("status") == 1) {
                activity.setResult(ShareActivity.RESULT_CODE_DELETED);
                activity.closeShare();
            } else {
                MyToast.show(activity, json.optString("message"));
            }
        } catch (JSONException e) {
            // A body that is not JSON is only logged: no toast shows and the screen stays open.
            e.printStackTrace();
        }
    }
}
