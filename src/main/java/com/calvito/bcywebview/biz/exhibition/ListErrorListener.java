package com.calvito.bcywebview.biz.exhibition;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Exhibition;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of exhibitions came: its "data" rows are shown. A refusal (shown by the answer check) ends the load.
 * (The list request hands its answer to this listener and its failure to ListSuccessListener.)
 */
class ListErrorListener implements Response.Listener<JSONObject> {
    private final ExhibitionActivity activity;

    ListErrorListener(ExhibitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!ResponseChecker.check(response, activity)) {
            activity.loading = false;
            activity.refreshListView.onRefreshComplete();
            activity.progressHelper.hideLoading();
            return;
        }
        JSONArray data = response.optJSONArray("data");
        List<Exhibition> list = data == null ? new ArrayList<>()
                : new Gson().fromJson(data.toString(), new TypeToken<List<Exhibition>>() {
                }.getType());
        activity.showExhibitions(list);
    }
}
