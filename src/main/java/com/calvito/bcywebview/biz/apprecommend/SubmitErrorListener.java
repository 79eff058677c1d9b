package com.calvito.bcywebview.biz.apprecommend;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/** The recommended-people step's follows could not be sent: the network error is told and the step closes. */
class SubmitErrorListener implements Response.ErrorListener {
    private final RecommendPersonActivity activity;

    SubmitErrorListener(RecommendPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.bcy_net_error));
        SubmitSuccessListener.leave(activity);
    }
}
