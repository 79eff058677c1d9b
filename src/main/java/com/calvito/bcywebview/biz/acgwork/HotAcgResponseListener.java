/*
 * Takes the hot-works answer, clears the screen's loading flag and checks the answer. A refused
 * answer turns the screen to its failed view. Otherwise it parses the "data" array into AcgItem
 * rows with Gson and hands them to showAcgList.
 */
package com.calvito.bcywebview.biz.acgwork;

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
 * The hot works came: their "data" rows are shown; a refusal (shown by the answer check) leaves the failed view.
 */
class HotAcgResponseListener implements Response.Listener<JSONObject> {
    private final HotAcgActivity activity;

    HotAcgResponseListener(HotAcgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Cleared before the check, so the flag is false on both the refusal and the success path.
        activity.loading = false;
        if (!ResponseChecker.check(response, activity)) {
            activity.loadingHelper.showError();
            return;
        }
        JSONArray data = response.optJSONArray("data");
        // A missing or non-array "data" gives an empty list instead of null. Otherwise Gson builds
        // one AcgItem from each array element.
        List<AcgItem> items = data == null ? new ArrayList<>()
                : new Gson().fromJson(data.toString(), new TypeToken<List<AcgItem>>() {
                }.getType());
        activity.showAcgList(items);
    }
}
