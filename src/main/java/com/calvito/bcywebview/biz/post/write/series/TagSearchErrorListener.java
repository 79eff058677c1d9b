/*
 * Shows the app's network-error toast when a request from the series form fails. Nothing else
 * changes, so the form stays usable.
 */
package com.calvito.bcywebview.biz.post.write.series;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * Covers that could not be loaded are told by a toast.
 */
public class TagSearchErrorListener implements Response.ErrorListener {
    private final CreateSeriesActivity activity;

    public TagSearchErrorListener(CreateSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every failure gives the same message; the error is not inspected.
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
