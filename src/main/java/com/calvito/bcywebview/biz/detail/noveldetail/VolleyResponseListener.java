package com.calvito.bcywebview.biz.detail.noveldetail;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.Novel;

import org.json.JSONObject;

/**
 * The series came: it is shown (a refusal is shown by the answer check, and the failed view offers a retry).
 */
public class VolleyResponseListener implements Response.Listener<JSONObject> {
    private final NovelIndexActivity activity;

    public VolleyResponseListener(NovelIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (!ResponseChecker.check(response, activity) || data == null) {
            activity.progressHelper.showError();
            return;
        }
        activity.novel = new Gson().fromJson(data.toString(), Novel.class);
        activity.bindNovel();
    }
}
