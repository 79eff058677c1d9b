/*
 * Handles the JSON answer for the achievements share picture: an accepted answer passes its "data"
 * string to the activity's share method, and a rejected one only hides the share progress view.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.view.View;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import org.json.JSONObject;

/**
 * The achievements' share picture came: the share panel opens with its address.
 */
class ShareSuccessListener implements Response.Listener<JSONObject> {
    private final AchievementActivity owner;

    ShareSuccessListener(AchievementActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (ResponseChecker.check(response, owner)) {
            owner.share(response.optString("data"));
        } else {
            owner.shareProgressView.setVisibility(View.GONE);
        }
    }
}
