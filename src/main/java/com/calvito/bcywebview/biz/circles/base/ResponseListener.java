/*
 * Handles CircleWorkActivity's detail answer. A closing page is ignored; an answer that is
 * rejected or fails to parse shows the loader's error view; otherwise "data" is read into a
 * DiscoverData and applied to the page.
 */
package com.calvito.bcywebview.biz.circles.base;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.commonbiz.model.DiscoverData;
import com.google.gson.Gson;

import org.json.JSONObject;

/** The older work circle page's detail answer: its "data" becomes the circle's data, which the page then shows. */
class ResponseListener implements Response.Listener<String> {
    private final CircleWorkActivity activity;

    ResponseListener(CircleWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String json) {
        if (activity.isFinishing()) {
            return;
        }
        if (!ResponseChecker.check(json, activity)) {
            activity.loader.showError();
            return;
        }
        try {
            JSONObject data = new JSONObject(json).getJSONObject("data");
            // The data is stored on the activity before applyCircleData runs, and it is replaced
            // whole on each answer.
            activity.circleData = new Gson().fromJson(data.toString(), DiscoverData.class);
            activity.applyCircleData();
        } catch (Exception e) {
            activity.loader.showError();
        }
    }
}
