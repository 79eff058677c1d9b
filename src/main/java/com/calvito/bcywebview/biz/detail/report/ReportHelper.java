/*
 * Builds a report request from a timeline item: the current user's token, the work's wp_id and
 * rp_id, and its timeline type as a decimal string, posted as a form on the shared request queue;
 * the VolleyResult given at construction receives both the answer and any error.
 */
package com.calvito.bcywebview.biz.detail.report;

import android.content.Context;

import com.android.volley.Request;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.VolleyResult;

import de.greenrobot.daoexample.model.Timeline;

import java.util.HashMap;
import java.util.Map;

/** Reports a work: a form POST to report/report (the path read from the member's name); the answer goes to the result. */
public class ReportHelper {
    private final Context context;
    private final VolleyResult result;

    public ReportHelper(Context context, VolleyResult result) {
        this.context = context;
        this.result = result;
    }

    public void report(Timeline timeline) {
        Map<String, String> params = new HashMap<>();
        // No login check is made here, unlike DetailPresenter.loadDetail, so the caller must
        // already know the user is logged in.
        params.put("token", UserManager.getCurrentUser(context).getToken());
        params.put("wp_id", timeline.getWp_id());
        params.put("rp_id", timeline.getRp_id());
        params.put("type", String.valueOf(timeline.getTimelineType()));
        RequestQueueProvider.getRequestQueue(context).add(new HttpRequest(Request.Method.POST,
                "https://api.app.example/api/report/report", params, result, result));
    }
}
