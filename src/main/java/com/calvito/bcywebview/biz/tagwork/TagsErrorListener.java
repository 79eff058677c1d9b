/*
 * Shows a network-error toast on the discover screen when its tags request fails; the grid and its
 * tags stay as they were.
 */
package com.calvito.bcywebview.biz.tagwork;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The tag list did not reach the screen: it says so.
 */
public class TagsErrorListener implements Response.ErrorListener {
    private final DiscoverTagActivity activity;

    public TagsErrorListener(DiscoverTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error itself is never read, so every failure shows the same message.
        MyToast.show(activity, activity.getString(R.string.bcy_net_error));
    }
}
