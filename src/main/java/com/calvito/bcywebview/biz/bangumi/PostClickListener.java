/*
 * Passes the post button's click, with its view, to the activity's onPublishClick.
 */
package com.calvito.bcywebview.biz.bangumi;

import android.view.View;

/**
 * The page's post button.
 */
final class PostClickListener implements View.OnClickListener {
    private final BangumiDetailActivity activity;

    PostClickListener(BangumiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onPublishClick(v);
    }
}
