package com.calvito.bcywebview.biz.tagwork;

import com.android.volley.Response;
import com.calvito.bcywebview.biz.apprecommend.ParseTagInfo;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import org.json.JSONObject;

/**
 * The hot tags came: their groups are listed. A refusal (shown by the answer check) leaves the failed view. (The
 * tags request hands its answer to this listener and its failure to TagResponseListener.)
 */
class TagErrorListener implements Response.Listener<JSONObject> {
    private final HotTagActivity activity;

    TagErrorListener(HotTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!ResponseChecker.check(response, activity)) {
            activity.progressBarHelper.showError();
            return;
        }
        activity.tagList.clear();
        activity.tagList.addAll(new ParseTagInfo().parse(response));
        activity.ensureAdapter();
        activity.progressBarHelper.hideLoading();
    }
}
