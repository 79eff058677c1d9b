package com.calvito.bcywebview.biz.detail;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * A failed follow request on DetailActivity is told by a toast and the page shows again.
 */
public class FollowErrorListener implements Response.ErrorListener {
    private final DetailActivity activity;

    public FollowErrorListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.setFollowPending(false);
        activity.loadingView.showContent();
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
