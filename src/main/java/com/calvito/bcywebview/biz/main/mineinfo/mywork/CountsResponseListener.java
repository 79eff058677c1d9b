/*
 * Parses the raw-string statistics answer into a Statistics object, stores it on the
 * StatisticsActivity, binds it and hides the loading view; otherwise the error view shows.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.Statistics;

import org.json.JSONObject;

/**
 * The counts and ranks came: they fill the rows; an answer without them shows the failed view.
 */
class CountsResponseListener implements Response.Listener<String> {
    private final StatisticsActivity owner;

    CountsResponseListener(StatisticsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        // Stays null unless the answer passes the check and parses, so the single null test below
        // covers a rejected answer and a parse failure alike.
        Statistics statistics = null;
        if (ResponseChecker.isSuccess(response, owner)) {
            try {
                statistics = new Gson().fromJson(new JSONObject(response).optString("data"), Statistics.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (statistics == null) {
            owner.loadingHelper.showError();
            return;
        }
        owner.statistics = statistics;
        owner.bindStatistics();
        owner.loadingHelper.hideLoading();
    }
}
