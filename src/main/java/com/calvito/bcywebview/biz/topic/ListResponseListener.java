/*
 * Turns a topic-list page answer into rows. A refused answer clears the loading flag, ends the
 * pull and hides the loading view, while an accepted one hands the parsed topics to showSpecials.
 */
package com.calvito.bcywebview.biz.topic;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Special;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of topics came: its "data" rows are shown (a refusal is shown by the answer check and ends the load).
 */
public class ListResponseListener implements Response.Listener<JSONObject> {
    private final TopicDetailListActivity activity;

    public ListResponseListener(TopicDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!ResponseChecker.check(response, activity)) {
            // Clearing the flag on this path lets ListRefreshListener and ListLoadMoreListener
            // start requests again instead of skipping them.
            activity.loading = false;
            activity.refreshList.onRefreshComplete();
            activity.progressHelper.hideLoading();
            return;
        }
        JSONArray data = response.optJSONArray("data");
        // A missing or non-array "data" gives an empty page rather than a failure.
        List<Special> specials = data == null ? new ArrayList<>()
                : new Gson().fromJson(data.toString(), new TypeToken<List<Special>>() {
                }.getType());
        activity.showSpecials(specials);
    }
}
