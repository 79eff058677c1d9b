package com.calvito.bcywebview.biz.groupdetail.info;

import android.view.View;

import com.garnomex.commonbiz.model.TagDetail;

/**
 * A tap on an editable tag asks the server to delete it, one delete at a time.
 */
class TagRemoveClickListener implements View.OnClickListener {
    private final EditTagActivity activity;
    private final TagDetail tag;

    TagRemoveClickListener(EditTagActivity activity, TagDetail tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        if (!activity.deleting) {
            activity.deleteTag(tag);
        }
    }
}
