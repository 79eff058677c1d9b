package com.calvito.bcywebview.biz.detail.noveldetail;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** The chapter's answer: its status and data go to the screen; an unreadable answer shows the failed view. */
class NovelResponseListener implements Response.Listener<String> {
    private final NoveldetailActivity activity;

    NovelResponseListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject answer = new JSONObject(response);
            NoveldetailActivity.dispatchResult(activity, answer.getInt("status"), answer.getString("data"));
        } catch (JSONException e) {
            activity.showEmpty();
        }
    }
}
