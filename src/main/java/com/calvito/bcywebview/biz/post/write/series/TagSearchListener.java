package com.calvito.bcywebview.biz.post.write.series;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.WriteCover;

import org.json.JSONObject;

import java.util.List;

/**
 * The covers a series may take, as the server lists them: shown in the form, the series' own (or the first)
 * checked.
 */
public class TagSearchListener implements Response.Listener<String> {
    private final CreateSeriesActivity activity;

    public TagSearchListener(CreateSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (ResponseChecker.isSuccess(response, activity)) {
                activity.covers = new Gson().fromJson(new JSONObject(response).getString("data"),
                        new TypeToken<List<WriteCover>>() {
                        }.getType());
                activity.onCoversLoaded();
            }
        } catch (Exception e) {
            // No covers are shown; sending asks for one.
        }
    }
}
