package com.calvito.bcywebview.biz.acgwork;

import android.view.View;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.AcgItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of followed works came: its "data" rows are shown; a first page with none shows the empty view. A refusal
 * (shown by the answer check) ends the load.
 */
class MineAcgResponseListener implements Response.Listener<JSONObject> {
    private final MineAcgActivity activity;

    MineAcgResponseListener(MineAcgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!ResponseChecker.check(response, activity)) {
            activity.loading = false;
            activity.refreshList.onRefreshComplete();
            activity.loadingHelper.showError();
            return;
        }
        JSONArray data = response.optJSONArray("data");
        List<AcgItem> items = data == null ? new ArrayList<>()
                : new Gson().fromJson(data.toString(), new TypeToken<List<AcgItem>>() {
                }.getType());
        activity.showOrders(items);
        activity.emptyView.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
