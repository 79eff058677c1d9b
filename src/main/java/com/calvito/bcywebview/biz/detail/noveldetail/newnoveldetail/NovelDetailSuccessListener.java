package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chapter's answer goes to the screen by its status: the data (the chapter, or the refusal's message), or the
 * whole answer where the writer lets only followers read (4010), whose data is the message and whose writer the
 * screen names.
 */
public class NovelDetailSuccessListener implements Response.Listener<String> {
    private final NovelDetailActivity activity;

    public NovelDetailSuccessListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject answer = new JSONObject(response);
            int code = answer.optInt("status");
            activity.dispatchResponse(code, code == 4010 ? response : answer.optString("data"));
        } catch (JSONException e) {
            activity.dismissLoading();
        }
    }
}
