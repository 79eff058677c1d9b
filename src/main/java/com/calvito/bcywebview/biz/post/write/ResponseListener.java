package com.calvito.bcywebview.biz.post.write;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The tags this user used before: the ones remembered on the device first, then the server's, each once; tapping
 * one adds it to the post. A refused or unreadable answer shows only the remembered ones.
 */
public class ResponseListener implements Response.Listener<String> {
    private final WriteInfoActivity activity;

    public ResponseListener(WriteInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Set<String> tags = new LinkedHashSet<>(activity.memoryTags);
        try {
            if (ResponseChecker.check(response, activity)) {
                List<String> used = new Gson().fromJson(new JSONObject(response).getString("data"),
                        new TypeToken<List<String>>() {
                        }.getType());
                tags.addAll(used);
            }
        } catch (Exception e) {
            // Only the remembered tags are shown.
        }
        activity.reTagsArea.removeAllViews();
        for (String tag : tags) {
            View view = View.inflate(activity, R.layout.tag_blue_cancel, null);
            ((TextView) view.findViewById(R.id.single_tag_cancel)).setText(tag);
            view.setOnClickListener(v -> activity.addTag(tag));
            activity.reTagsArea.addView(view);
        }
    }
}
