/*
 * Builds one form POST per call: the current user's token and the timeline's rp_id, cp_id, dp_id
 * and ud_id, sent to a path made of the post type's name plus /update on the shared queue; the
 * callback gets both the answer and any error.
 */
package com.calvito.bcywebview.biz.detail.update;

import android.content.Context;

import com.android.volley.Request;
import com.calvito.bcywebview.base.common.PostTypeUtil;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.http.VolleyResult;

import de.greenrobot.daoexample.model.Timeline;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a locked post back for review as it stands: its kind's update path (e.g. coser/update) with the post's
 * ids; the answer goes to the callback.
 */
public class PostUpdateHelper {
    private final Context context;
    private final VolleyResult callback;

    public PostUpdateHelper(Context context, VolleyResult callback) {
        this.context = context;
        this.callback = callback;
    }

    public void request(Timeline timeline) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getCurrentUser(context).getToken());
        params.put("rp_id", timeline.getRp_id());
        params.put("cp_id", timeline.getCp_id());
        params.put("dp_id", timeline.getDp_id());
        params.put("ud_id", timeline.getUd_id());
        // The segment comes from PostTypeUtil.getPostType for the timeline's type, as
        // DetailPresenter.loadDetail builds its detail path, so both reach the same kind's
        // endpoints.
        String path = PostTypeUtil.getPostType(timeline.getTimelineType()) + "/update";
        RequestQueueHolder.getQueue(context).add(new HttpRequest(Request.Method.POST,
                "https://api.app.example/api/" + path, params, callback, callback));
    }
}
