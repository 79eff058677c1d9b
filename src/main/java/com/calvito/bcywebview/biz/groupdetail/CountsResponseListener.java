package com.calvito.bcywebview.biz.groupdetail;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Before the tag row is drawn after the tags were (re)built: the tags that would pass the width left beside the
 * row's title are hidden, so the row keeps one line.
 */
class CountsResponseListener implements ViewTreeObserver.OnPreDrawListener {
    private final NewTeamDetailActivity activity;
    private final int marginRight;
    private final int maxWidth;

    CountsResponseListener(NewTeamDetailActivity activity, int marginRight, int maxWidth) {
        this.activity = activity;
        this.marginRight = marginRight;
        this.maxWidth = maxWidth;
    }

    @Override
    public boolean onPreDraw() {
        if (!activity.tagsShown) {
            return true;
        }
        activity.tagsShown = false;
        int used = 0;
        for (int i = 0; i < activity.moreTagLayout.getChildCount(); i++) {
            View tag = activity.moreTagLayout.getChildAt(i);
            used += tag.getMeasuredWidth() + marginRight;
            tag.setVisibility(used > maxWidth ? View.GONE : View.VISIBLE);
        }
        return true;
    }
}
