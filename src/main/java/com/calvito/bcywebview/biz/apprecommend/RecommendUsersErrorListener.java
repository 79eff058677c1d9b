package com.calvito.bcywebview.biz.apprecommend;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * A recommended-users request of the recommended-people step failed: the network error is told, the row stays empty.
 */
class RecommendUsersErrorListener implements Response.ErrorListener {
    private final RecommendPersonActivity activity;

    RecommendUsersErrorListener(RecommendPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.bcy_net_error));
    }
}
