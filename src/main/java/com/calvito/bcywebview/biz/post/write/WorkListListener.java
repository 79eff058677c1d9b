package com.calvito.bcywebview.biz.post.write;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.WriteCover;

import org.json.JSONObject;

import java.util.List;

/**
 * The covers a written post may take, as the server lists them: shown under the form, the post's own (or the
 * first) checked.
 */
public class WorkListListener implements Response.Listener<String> {
    private final WritePostActivity activity;

    public WorkListListener(WritePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (ResponseChecker.isSuccess(response, activity)) {
                activity.covers = new Gson().fromJson(new JSONObject(response).getString("data"),
                        new TypeToken<List<WriteCover>>() {
                        }.getType());
                activity.renderCovers();
            }
        } catch (Exception e) {
            // No covers are shown; sending asks for one.
        }
    }
}
