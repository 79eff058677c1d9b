package com.calvito.bcywebview.biz.post.cos;

import com.calvito.bcywebview.biz.post.CircleSearchHelper;
import com.calvito.bcywebview.biz.post.tags.CircleSearchTips;
import com.garnomex.lib.net.BCYNetError;

import org.json.JSONArray;
import org.json.JSONObject;

/** The works matching what is typed, handed to the cos post's work field as its suggestions. */
public class WorkTextCallback implements CircleSearchHelper.CircleSearchCallback {
    private final CosPostActivity activity;

    public WorkTextCallback(CosPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(java.util.List<CircleSearchTips> tips) {
        JSONArray names = new JSONArray();
        for (CircleSearchTips tip : tips) {
            names.put(tip.getCircleName());
        }
        try {
            activity.handleSuggestions(new JSONObject().put("status", 1).put("data", names).toString(), true);
        } catch (Exception e) {
            // A JSONObject always takes these values.
        }
    }

    @Override
    public void onError(BCYNetError error) {
    }
}
