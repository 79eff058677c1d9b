package com.calvito.bcywebview.biz.post.write.series;

import android.view.View;

/**
 * Tapping a chosen tag takes it off the series and off the screen.
 */
public class TagRemoveClickListener implements View.OnClickListener {
    private final SeriesInfoActivity activity;
    private final View view;
    private final String tag;

    public TagRemoveClickListener(SeriesInfoActivity activity, View view, String tag) {
        this.activity = activity;
        this.view = view;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        activity.tagArea.removeView(view);
        activity.seriesItem.getTags().remove(tag);
    }
}
