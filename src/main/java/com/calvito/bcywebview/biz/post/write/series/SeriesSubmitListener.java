package com.calvito.bcywebview.biz.post.write.series;

import android.app.Activity;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/**
 * A series the server took: its tags are remembered and the form closes with RESULT_OK; a refused one stays to be
 * sent again.
 */
public class SeriesSubmitListener implements Response.Listener<String> {
    private final CreateSeriesActivity activity;

    public SeriesSubmitListener(CreateSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.confirmDialog.dismiss();
        if (ResponseChecker.isSuccess(response, activity)) {
            activity.saveRecentTags();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
