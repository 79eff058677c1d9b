package com.calvito.bcywebview.biz.groupdetail.info;

import android.view.View;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import com.garnomex.commonbiz.model.TagDetail;

/**
 * The answer to a tag's delete (deleteTag hands it in under this name): on success the tag leaves the list and the
 * flow, and the caller's result is brought up to date; either way the next delete may start.
 */
class AddTagSuccessListener implements Response.Listener<String> {
    private final EditTagActivity activity;
    private final TagDetail tag;

    AddTagSuccessListener(EditTagActivity activity, TagDetail tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onResponse(String response) {
        if (ResponseChecker.check(response, activity)) {
            for (int i = 0; i < activity.tagFlowView.getChildCount(); i++) {
                View child = activity.tagFlowView.getChildAt(i);
                if (tag.getTag_id() != null && tag.getTag_id().equals(child.getTag())) {
                    activity.tagFlowView.removeView(child);
                    break;
                }
            }
            activity.tags.remove(tag);
            activity.updateFlowVisibility();
            activity.returnResult();
        }
        activity.deleting = false;
    }
}
