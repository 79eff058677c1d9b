package com.garnomex.biz.circle.home;

import com.garnomex.biz.circle.home.followhashtag.FollowHashtagDialog;
import com.garnomex.commonbiz.model.TagDetail;

/** A tag tapped in the older circle home's related-circles dialog opens that circle. */
class AnnounceRelaListener implements FollowHashtagDialog.OnTagClickListener {
    private final CircleHomeActivity activity;

    AnnounceRelaListener(CircleHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagClick(TagDetail tagDetail) {
        activity.onTagClick(tagDetail);
    }
}
