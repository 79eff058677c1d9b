package com.calvito.bcywebview.biz.post.write;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.PostItem;

import org.json.JSONObject;

/**
 * The article being edited, as the server keeps it: its title and paragraphs fill the form; a refused or
 * unreadable answer shows the failed view, which asks again.
 */
public class LoadSuccessListener implements Response.Listener<String> {
    private final EditArticleActivity activity;

    public LoadSuccessListener(EditArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (ResponseChecker.isSuccess(response, activity)) {
                activity.postItem = new Gson().fromJson(new JSONObject(response).getString("data"), PostItem.class);
                activity.fillEditFields();
                return;
            }
        } catch (Exception e) {
            // Shown as failed below.
        }
        activity.progressHelper.showError();
    }
}
