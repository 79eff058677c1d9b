/*
 * Parses the recommended-topics answer into topics and passes them to the topic screen's
 * showSpecials.
 */
package com.calvito.bcywebview.biz.topic;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Special;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The topics recommended beside this one came: they are listed under it.
 */
public class RecommendResponseListener implements Response.Listener<JSONObject> {
    private final TopicDetailActivity activity;

    public RecommendResponseListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray data = response.optJSONArray("data");
        // A refused answer, or one without a "data" array, is dropped without notice, so the rows
        // already under the topic stay as they are, just as they do after a failure.
        if (!ResponseChecker.check(response, activity) || data == null) {
            return;
        }
        List<Special> specials = new Gson().fromJson(data.toString(), new TypeToken<List<Special>>() {
        }.getType());
        activity.showSpecials(specials);
    }
}
