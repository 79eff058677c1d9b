package com.calvito.bcywebview.biz.post.write;

import android.text.TextUtils;

import com.calvito.bcywebview.biz.post.CircleSearchHelper;
import com.calvito.bcywebview.biz.post.tags.CircleSearchTips;
import com.garnomex.lib.net.BCYNetError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Asks for the work names that match what is typed in the work field (the app's circle suggestion request) and
 * hands them to the screen in the older answer's form, opening the drop-down.
 */
public class WorkSuggestFetcher implements CircleSearchHelper.CircleSearchCallback {
    private final WritePostActivity activity;

    public WorkSuggestFetcher(WritePostActivity activity) {
        this.activity = activity;
    }

    public void fetch(String query) {
        if (!TextUtils.isEmpty(query.trim())) {
            CircleSearchHelper.searchCircleTips(query.trim(), this);
        }
    }

    @Override
    public void onSuccess(List<CircleSearchTips> tips) {
        JSONArray names = new JSONArray();
        for (CircleSearchTips tip : tips) {
            names.put(tip.getCircleName());
        }
        try {
            activity.parseWorkList(new JSONObject().put("status", 1).put("data", names).toString(), true);
        } catch (Exception e) {
            // A JSONObject always takes these values.
        }
    }

    @Override
    public void onError(BCYNetError error) {
    }
}
