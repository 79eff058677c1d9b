package com.calvito.bcywebview.biz.post.write;

import android.view.View;

/**
 * Tapping a chosen tag takes it off the post and off the screen.
 */
public class TagCancelClickListener implements View.OnClickListener {
    private final WriteInfoActivity activity;
    private final View view;
    private final String tag;

    public TagCancelClickListener(WriteInfoActivity activity, View view, String tag) {
        this.activity = activity;
        this.view = view;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        activity.tagArea.removeView(view);
        activity.optional.getTags().remove(tag);
    }
}
