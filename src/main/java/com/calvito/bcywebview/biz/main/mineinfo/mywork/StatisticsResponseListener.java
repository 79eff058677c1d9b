/*
 * Handles the string answer for the statistics share picture. The progress view is hidden first,
 * on every path. An accepted answer's "data" is then stored as the activity's imagePath, and
 * sharing starts if it is non-empty.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import org.json.JSONObject;

/**
 * The share picture of the statistics came: its address is kept and the share panel opens with it.
 */
class StatisticsResponseListener implements Response.Listener<String> {
    private final StatisticsActivity owner;

    StatisticsResponseListener(StatisticsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        owner.progressView.setVisibility(View.GONE);
        if (!ResponseChecker.isSuccess(response, owner)) {
            return;
        }
        try {
            owner.imagePath = new JSONObject(response).optString("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tests the field rather than a local, so a parse failure leaves whatever imagePath held
        // before to decide whether sharing starts.
        if (!TextUtils.isEmpty(owner.imagePath)) {
            owner.share();
        }
    }
}
