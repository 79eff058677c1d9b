package com.calvito.bcywebview.biz.post.cos;

import com.android.volley.Response;
import com.calvito.bcywebview.biz.post.UsedTagsList;

/** The tags this user used before, shown for the post (UsedTagsList); tapping one adds it. */
public class InfoResponseListener implements Response.Listener<String> {
    private final CosInfoActivity activity;

    public InfoResponseListener(CosInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        UsedTagsList.show(activity, response, activity.memoryTags, activity.reTagsArea, activity::addTag);
    }
}
