/*
 * Handles one page of the event list's answer: it clears the activity's loading flag first, then
 * either ends the pull and hides the loading view when the check refuses the answer, or reads the
 * data array into events and hands them to showEvents.
 */
package com.calvito.bcywebview.biz.event;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.commonbiz.model.Event;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of events came: its "data" rows are shown (a refusal is shown by the answer check and ends the load).
 */
public class EventsResponseListener implements Response.Listener<JSONObject> {
    private final EventListActivity activity;

    public EventsResponseListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.loading = false;
        if (!ResponseChecker.check(response, activity)) {
            activity.refreshing = false;
            activity.refreshListView.onRefreshComplete();
            activity.progressHelper.hideLoading();
            return;
        }
        JSONArray data = response.optJSONArray("data");
        // A missing data array becomes an empty list, so showEvents is still called and decides
        // what an empty page means.
        List<Event> events = data == null ? new ArrayList<>()
                : new Gson().fromJson(data.toString(), new TypeToken<List<Event>>() {
                }.getType());
        activity.showEvents(events);
    }
}
