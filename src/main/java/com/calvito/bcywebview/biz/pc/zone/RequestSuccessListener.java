/*
 * Parses a successful profile answer into the owner's UserDetail and redraws the profile from it.
 */
package com.calvito.bcywebview.biz.pc.zone;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.UserDetail;

import org.json.JSONObject;

/** The profile's user: kept and shown; a refused or unreadable answer shows the failed state. */
class RequestSuccessListener implements Response.Listener<String> {
    private final NewPersonActivity owner;

    RequestSuccessListener(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        // Runs first so the pull-to-refresh spinner stops on every outcome.
        owner.stopRefreshing();
        try {
            if (ResponseChecker.isSuccess(response, owner)) {
                // Only the "data" object goes to Gson; if that object is missing, this throws and
                // the error state below is shown.
                String data = new JSONObject(response).getJSONObject("data").toString();
                owner.userDetail = new Gson().fromJson(data, UserDetail.class);
                owner.refreshUserInfo();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a refused answer or on any exception.
        owner.progressHelper.showError();
    }
}
