/*
 * Handles the detail request's answer for CircleActivity: it checks the answer, parses its "data"
 * object into a DiscoverData on the activity and has the page redraw, showing the error view on
 * any failure.
 */
package com.calvito.bcywebview.biz.circles.base;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.commonbiz.model.DiscoverData;
import com.google.gson.Gson;

import org.json.JSONObject;

/** The older tag circle page's detail answer: its "data" becomes the circle's data, which the page then shows. */
class CircleResponseListener implements Response.Listener<String> {
    private final CircleActivity activity;

    CircleResponseListener(CircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String json) {
        // A page that is already closing gets neither the data nor the error view.
        if (activity.isFinishing()) {
            return;
        }
        if (!ResponseChecker.check(json, activity)) {
            activity.loadingController.showError();
            return;
        }
        try {
            JSONObject data = new JSONObject(json).getJSONObject("data");
            activity.circleData = new Gson().fromJson(data.toString(), DiscoverData.class);
            activity.refreshView();
        } catch (Exception e) {
            activity.loadingController.showError();
        }
    }
}
