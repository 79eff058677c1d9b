package com.calvito.bcywebview.biz.groupdetail.info;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * A failed add: nothing joins the list, the next add may start.
 */
class AddTagErrorListener implements Response.ErrorListener {
    private final EditTagActivity activity;

    AddTagErrorListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.adding = false;
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
