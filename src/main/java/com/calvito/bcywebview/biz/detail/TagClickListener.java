/*
 * Click handler for one tag on a post's detail screen: each instance holds the screen and one
 * tag's name, and a tap starts the circle screen for that tag.
 */
package com.calvito.bcywebview.biz.detail;

import android.view.View;

import com.calvito.bcywebview.biz.circles.base.CircleActivity;
import com.calvito.bcywebview.utils.intent.IntentUtils;

/**
 * A tag of DetailActivity's post opens the tag's circle by its name.
 */
public class TagClickListener implements View.OnClickListener {
    private final DetailActivity activity;
    private final String tagName;

    /**
     * One listener is built per tag; the activity doubles as the Context that starts the next
     * screen.
     */
    public TagClickListener(DetailActivity activity, String tagName) {
        this.activity = activity;
        this.tagName = tagName;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.start(activity, CircleActivity.class, tagName);
    }
}
