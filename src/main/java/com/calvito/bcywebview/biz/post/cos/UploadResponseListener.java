package com.calvito.bcywebview.biz.post.cos;

import android.content.Intent;

import com.android.volley.Response;
import com.calvito.bcywebview.biz.post.succ.PostSuccActivity;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import org.json.JSONObject;

/**
 * The cos post's answer: when the server took the post, its tags are remembered, the success page
 * opens on the new post (its rp_id and cp_id) and the screen closes; else the dialog closes and the
 * form stays.
 */
public class UploadResponseListener implements Response.Listener<String> {
    private final CosPostActivity activity;

    public UploadResponseListener(CosPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.loadingDialog.dismiss();
        activity.requestSent = false;
        if (!ResponseChecker.isSuccess(response, activity)) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data = new JSONObject(response).optJSONObject("data");
        } catch (Exception ignored) {
        }
        activity.saveMemoryTags();
        Intent intent = new Intent(activity, PostSuccActivity.class);
        intent.putExtra(PostSuccActivity.DETAIL_TYPE_KEY,
                activity.buildDetailType(data == null ? null : data.optString("rp_id"), data == null ? null : data.optString("cp_id")));
        activity.startActivity(intent);
        activity.finish();
    }
}
