package com.calvito.bcywebview.biz.tagwork;

import android.widget.ArrayAdapter;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.commonbiz.model.TagDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags the server offers to discover: kept on the screen and shown by name in its grid; a refused answer is
 * shown by the answer check and the grid stays empty.
 */
public class TagsResponseListener implements Response.Listener<String> {
    private final DiscoverTagActivity activity;

    public TagsResponseListener(DiscoverTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (!ResponseChecker.check(response, activity)) {
            return;
        }
        try {
            activity.tags = new Gson().fromJson(new JSONObject(response).getString("data"),
                    new TypeToken<List<TagDetail>>() {
                    }.getType());
        } catch (Exception e) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (TagDetail tag : activity.tags) {
            names.add(tag.getTag_name());
        }
        activity.gridView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
    }
}
