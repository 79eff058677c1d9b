package com.calvito.bcywebview.biz.post.cos;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.PostItem;

import org.json.JSONObject;

/** The post to edit: its data fills the cos edit form; an answer the server refuses shows the error. */
public class EditDataResponseListener implements Response.Listener<String> {
    private final CosEditActivity activity;

    public EditDataResponseListener(CosEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (ResponseChecker.isSuccess(response, activity)) {
                activity.postItem = new Gson().fromJson(new JSONObject(response).getString("data"), PostItem.class);
                activity.showContent();
                return;
            }
        } catch (Exception ignored) {
        }
        activity.loadingHelper.showError();
    }
}
