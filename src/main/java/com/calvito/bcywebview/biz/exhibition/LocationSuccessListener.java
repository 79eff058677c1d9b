/*
 * Turns the picker's city answer into Location groups: a refused answer switches to the failed
 * view and stops; otherwise Gson parses the "data" array and hands it to showLocations.
 */
package com.calvito.bcywebview.biz.exhibition;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Location;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities came: their "data" groups are shown. A refusal (shown by the answer check) leaves the failed view.
 */
class LocationSuccessListener implements Response.Listener<JSONObject> {
    private final ExhibitionLocationActivity activity;

    LocationSuccessListener(ExhibitionLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!ResponseChecker.check(response, activity)) {
            activity.progressHelper.showError();
            return;
        }
        JSONArray data = response.optJSONArray("data");
        // A missing or non-array "data" gives an empty list instead of null, and the anonymous
        // TypeToken subclass keeps the element type for Gson.
        List<Location> list = data == null ? new ArrayList<>()
                : new Gson().fromJson(data.toString(), new TypeToken<List<Location>>() {
                }.getType());
        activity.showLocations(list);
    }
}
