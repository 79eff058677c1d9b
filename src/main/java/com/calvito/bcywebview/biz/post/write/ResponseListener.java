package com.calvito.bcywebview.biz.post.write;

import com.android.volley.Response;
import com.calvito.bcywebview.biz.post.UsedTagsList;

/** The tags this user used before, shown for the post (UsedTagsList); tapping one adds it. */
public class ResponseListener implements Response.Listener<String> {
    private final WriteInfoActivity activity;

    public ResponseListener(WriteInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        UsedTagsList.show(activity, response, activity.memoryTags, activity.reTagsArea, activity::addTag);
    }
}
