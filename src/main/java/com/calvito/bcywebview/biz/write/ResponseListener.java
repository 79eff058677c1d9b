/*
 * Parses the recommended-tag answer into a list of DiscoverTags and hands it to the tag step,
 * which gets a list left empty when the answer is invalid or does not parse.
 */
package com.calvito.bcywebview.biz.write;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.DiscoverTags;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** The tags the server recommends for the post's content, shown before the recently used ones. */
class ResponseListener implements Response.Listener<String> {
    private final WriteTagActivity activity;

    ResponseListener(WriteTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Starts empty so addDiscoverTags still runs when checking or parsing fails, showing only
        // the recently used tags.
        List<DiscoverTags> tags = new ArrayList<>();
        try {
            if (ResponseChecker.isValid(response, activity)) {
                tags = new Gson().fromJson(new JSONObject(response).getJSONArray("data").toString(),
                        new TypeToken<List<DiscoverTags>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.addDiscoverTags(tags);
    }
}
