package com.calvito.bcywebview.biz.main.discover.daily;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.ZanListItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a page of the daily-hot list: the items not seen before are shown; the next page starts after
 * the last item's id, and an empty page is the last.
 */
class HotResponseListener implements Response.Listener<String> {
    private final DailyHotActivity activity;

    HotResponseListener(DailyHotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (!ResponseChecker.isSuccess(response, activity)) {
            new HotErrorListener(activity).onErrorResponse(null);
            return;
        }
        List<ZanListItem> page = null;
        try {
            page = new Gson().fromJson(new JSONObject(response).optString("data"), new TypeToken<List<ZanListItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (page == null) {
            page = new ArrayList<>();
        }
        activity.hasMore = !page.isEmpty();
        if (!page.isEmpty()) {
            activity.sinceId = page.get(page.size() - 1).getUd_id();
        }
        activity.onDataLoaded(activity.filterDuplicates(page));
    }
}
