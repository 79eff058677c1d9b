package com.calvito.bcywebview.biz.post.write.series;

import com.android.volley.Response;
import com.calvito.bcywebview.biz.post.UsedTagsList;

/** The tags this user used before, shown for the series (UsedTagsList); tapping one adds it. */
public class InfoLoadListener implements Response.Listener<String> {
    private final SeriesInfoActivity activity;

    public InfoLoadListener(SeriesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        UsedTagsList.show(activity, response, activity.savedTags, activity.selectedTagArea, activity::addTag);
    }
}
