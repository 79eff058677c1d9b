package com.calvito.bcywebview.biz.topic;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.TopicDetailItem;

import org.json.JSONObject;

/**
 * The topic came: of its recommendations those of a known type pair are kept, and the topic is shown (a refusal
 * is shown by the answer check and ends the load).
 */
public class DetailResponseListener implements Response.Listener<JSONObject> {
    private final TopicDetailActivity activity;

    public DetailResponseListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (!ResponseChecker.check(response, activity) || data == null) {
            activity.refreshListView.onRefreshComplete();
            activity.progressHelper.showError();
            return;
        }
        TopicDetailItem item = new Gson().fromJson(data.toString(), TopicDetailItem.class);
        activity.filterRecommend(item);
        activity.showDetail(item);
    }
}
