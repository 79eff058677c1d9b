package com.calvito.bcywebview.biz.Setting;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.UserRelevance;

import org.json.JSONObject;

/**
 * The account's links: kept and shown, and the loading goes; an answer that is refused or unreadable shows the
 * failed state, which retries on a tap.
 */
class UserRelevanceSuccessListener implements Response.Listener<String> {
    private final UserRelevanceActivity owner;

    UserRelevanceSuccessListener(UserRelevanceActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (ResponseChecker.check(response, owner)) {
                String data = new JSONObject(response).getJSONObject("data").toString();
                owner.userRelevance = new Gson().fromJson(data, UserRelevance.class);
                owner.refreshRelevance();
                owner.progressHelper.hideLoading();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.progressHelper.showError();
    }
}
