package com.calvito.bcywebview.biz.main.mineinfo.MySeries;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.commonbiz.model.SeriesItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's series: shown (a first page with none shows the empty state, which links to the novel
 * channel); an empty page is the last; a refused answer shows the failed view.
 */
class SeriesResponseListener implements Response.Listener<JSONObject> {
    private final MyWorkSeriesActivity owner;

    SeriesResponseListener(MyWorkSeriesActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        owner.pending = false;
        owner.refreshListView.onRefreshComplete();
        if (!ResponseChecker.check(response, owner)) {
            owner.progressHelper.showError();
            return;
        }
        List<SeriesItem> items = new Gson().fromJson(response.optString("data"), new TypeToken<List<SeriesItem>>() {
        }.getType());
        items = items != null ? items : new ArrayList<SeriesItem>();
        owner.hasMore = !items.isEmpty();
        if (owner.page == 1 && items.isEmpty()) {
            owner.progressHelper.showEmpty();
            return;
        }
        owner.progressHelper.finishLoading();
        owner.showSeries(items);
    }
}
