package com.calvito.bcywebview.biz.detail.work;

import android.content.Context;

import com.calvito.bcywebview.utils.http.HttpActionHelper;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.VolleyResult;

import de.greenrobot.daoexample.model.Timeline;

/**
 * Deletes one's own work (the tree's HttpActionHelper.deleteTimeline, whose post id is the chapter's rp_id); the
 * answer goes to the result.
 */
public class WorkDeleteHelper {
    private final Context context;
    private final VolleyResult result;

    public WorkDeleteHelper(Context context, VolleyResult result) {
        this.context = context;
        this.result = result;
    }

    public void delete(Timeline timeline) {
        if (timeline.getPost_id() == null) {
            timeline.setPost_id(timeline.getRp_id());
        }
        HttpActionHelper.deleteTimeline(context, RequestQueueProvider.getRequestQueue(context), result, result, timeline);
    }
}
