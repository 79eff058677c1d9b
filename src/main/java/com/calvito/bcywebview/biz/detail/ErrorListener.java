package com.calvito.bcywebview.biz.detail;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * A failed friend-list request is told by a toast; the list stays empty.
 */
public class ErrorListener implements Response.ErrorListener {
    private final AtPersonActivity activity;

    public ErrorListener(AtPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
