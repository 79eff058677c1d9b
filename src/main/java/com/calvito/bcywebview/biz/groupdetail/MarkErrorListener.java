package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.R;

/**
 * The join or leave request failed: the button keeps its state and the network failure is told.
 */
class MarkErrorListener implements Response.ErrorListener {
    private final NewTeamDetailActivity activity;

    MarkErrorListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.net_check_first));
    }
}
