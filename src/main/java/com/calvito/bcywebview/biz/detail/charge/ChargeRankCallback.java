package com.calvito.bcywebview.biz.detail.charge;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.UserDetail;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of the rank: its users go to the screen; a refused or unreadable answer or a failed request shows the
 * error state, whose retry loads the page again.
 */
public class ChargeRankCallback implements Response.Listener<String>, Response.ErrorListener {
    private final ChargeRankActivity activity;

    public ChargeRankCallback(ChargeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        List<UserDetail> users;
        try {
            if (!ResponseChecker.check(response, activity)) {
                activity.loadingHelper.showError();
                return;
            }
            users = new Gson().fromJson(new JSONObject(response).getString("data"),
                    new TypeToken<List<UserDetail>>() {
                    }.getType());
        } catch (Exception e) {
            activity.loadingHelper.showError();
            return;
        }
        activity.showUsers(users);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingHelper.showNetworkError();
    }
}
