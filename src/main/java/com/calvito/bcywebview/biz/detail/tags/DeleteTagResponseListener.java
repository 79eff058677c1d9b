package com.calvito.bcywebview.biz.detail.tags;

import android.view.View;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import de.greenrobot.daoexample.model.TagDetail;

/**
 * The server deleted the tag: it leaves the list and its chip (the chips stand in the list's order) leaves the
 * flow, which hides when empty.
 */
class DeleteTagResponseListener implements Response.Listener<String> {
    private final EditDetailTagsActivity activity;
    private final TagDetail tag;

    DeleteTagResponseListener(EditDetailTagsActivity activity, TagDetail tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onResponse(String response) {
        if (!ResponseChecker.check(response, activity)) {
            return;
        }
        int index = activity.tags.indexOf(tag);
        if (index < 0) {
            return;
        }
        activity.tags.remove(index);
        activity.tagFlowView.removeViewAt(index);
        if (activity.tags.isEmpty()) {
            activity.tagFlowView.setVisibility(View.GONE);
        }
    }
}
