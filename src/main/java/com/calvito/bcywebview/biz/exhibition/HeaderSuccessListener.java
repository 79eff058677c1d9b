/*
 * Stores the month range on the exhibition screen once ResponseChecker.check accepts the answer;
 * an answer without a "data" object leaves both bounds unchanged.
 */
package com.calvito.bcywebview.biz.exhibition;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import org.json.JSONObject;

/**
 * The month range came: its first and last month (in seconds) bound the month switcher.
 */
class HeaderSuccessListener implements Response.Listener<JSONObject> {
    private final ExhibitionActivity activity;

    HeaderSuccessListener(ExhibitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!ResponseChecker.check(response, activity)) {
            return;
        }
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            // optLong falls back to the current value, so an answer carrying only one key updates
            // only that bound.
            activity.minTimestamp = data.optLong("min_time", activity.minTimestamp);
            activity.maxTimestamp = data.optLong("max_time", activity.maxTimestamp);
        }
    }
}
