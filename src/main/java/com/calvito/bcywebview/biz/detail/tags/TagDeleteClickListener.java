package com.calvito.bcywebview.biz.detail.tags;

import android.view.View;

import de.greenrobot.daoexample.model.TagDetail;

/**
 * A tap on a tag's chip asks the server to delete that tag.
 */
class TagDeleteClickListener implements View.OnClickListener {
    private final EditDetailTagsActivity activity;
    private final TagDetail tag;

    TagDeleteClickListener(EditDetailTagsActivity activity, TagDetail tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        activity.deleteTag(tag);
    }
}
