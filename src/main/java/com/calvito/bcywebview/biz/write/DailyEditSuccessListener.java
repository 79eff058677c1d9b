package com.calvito.bcywebview.biz.write;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.PostItem;

import org.json.JSONObject;

/** The daily post to edit: its data fills the form; an answer the server refuses shows the error. */
class DailyEditSuccessListener implements Response.Listener<String> {
    private final DailyEditActivity activity;

    DailyEditSuccessListener(DailyEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (ResponseChecker.isSuccess(response, activity)) {
                activity.postItem = new Gson().fromJson(new JSONObject(response).getString("data"), PostItem.class);
                activity.fillFromPost();
                return;
            }
        } catch (Exception ignored) {
        }
        activity.progressHelper.showError();
    }
}
