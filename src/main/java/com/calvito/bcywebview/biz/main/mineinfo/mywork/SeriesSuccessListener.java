package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.commonbiz.model.SeriesItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of sets: shown (page 1 replaces the list); an empty page ends the paging. A refused answer shows the
 * server's message and lets the page be asked for again.
 */
class SeriesSuccessListener implements Response.Listener<String> {
    private final MyNovelSetActivity owner;

    SeriesSuccessListener(MyNovelSetActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        if (!ResponseChecker.isSuccess(response, owner)) {
            owner.isLoading = false;
            owner.loadingHelper.showError();
            return;
        }
        List<SeriesItem> items = null;
        try {
            items = new Gson().fromJson(new JSONObject(response).optString("data"), new TypeToken<List<SeriesItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            owner.isLoading = false;
            owner.loadingHelper.showError();
            return;
        }
        if (items == null || items.isEmpty()) {
            owner.hasMore = false;
        }
        owner.appendSeries(items != null ? items : new ArrayList<SeriesItem>());
    }
}
