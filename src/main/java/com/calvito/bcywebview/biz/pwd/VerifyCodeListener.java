package com.calvito.bcywebview.biz.pwd;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.PwdToken;

import org.json.JSONObject;

/**
 * The recovery code was checked: once taken, the tokens it answers open the new-password step; a refusal is shown
 * by the answer check and another check may go.
 */
public class VerifyCodeListener implements Response.Listener<String> {
    private final FindPwdStep2Activity activity;

    public VerifyCodeListener(FindPwdStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.requesting = false;
        if (!ResponseChecker.check(response, activity)) {
            return;
        }
        try {
            PwdToken token = new Gson().fromJson(new JSONObject(response).getString("data"), PwdToken.class);
            FindPwdStep2Activity.access$1400(activity, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
