/*
 * Turns the achievements answer into screen state: an accepted JSON answer has its "data" parsed
 * into an Achievement, which is stored on the AchievementActivity and then bound, and any other
 * answer switches the activity's loading helper to the error view.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.Achievement;

import org.json.JSONObject;

/**
 * The achievements came: the screen shows their top records; a refused answer shows the failed view.
 */
class AchievementSuccessListener implements Response.Listener<JSONObject> {
    private final AchievementActivity owner;

    AchievementSuccessListener(AchievementActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (ResponseChecker.check(response, owner)) {
            owner.achievement = new Gson().fromJson(response.optString("data"), Achievement.class);
            owner.bindAchievement();
        } else {
            owner.loadingHelper.showError();
        }
    }
}
