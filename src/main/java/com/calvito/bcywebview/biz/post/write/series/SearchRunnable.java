package com.calvito.bcywebview.biz.post.write.series;

import android.text.TextUtils;

import com.calvito.bcywebview.biz.post.CircleSearchHelper;
import com.calvito.bcywebview.biz.post.tags.CircleSearchTips;
import com.garnomex.lib.net.BCYNetError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Asks for the work names that match the work field (the app's circle suggestion request) and hands them to the
 * form in the older answer's form, opening the drop-down.
 */
public class SearchRunnable implements Runnable, CircleSearchHelper.CircleSearchCallback {
    private final CreateSeriesActivity activity;

    public SearchRunnable(CreateSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String query = activity.workInput.getText().toString().trim();
        if (!TextUtils.isEmpty(query)) {
            CircleSearchHelper.searchCircleTips(query, this);
        }
    }

    @Override
    public void onSuccess(List<CircleSearchTips> tips) {
        JSONArray names = new JSONArray();
        for (CircleSearchTips tip : tips) {
            names.put(tip.getCircleName());
        }
        try {
            activity.onTagSearchResult(new JSONObject().put("status", 1).put("data", names).toString(), true);
        } catch (Exception e) {
            // A JSONObject always takes these values.
        }
    }

    @Override
    public void onError(BCYNetError error) {
    }
}
