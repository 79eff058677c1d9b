/*
 * Shows the network-error toast on the cos post screen for any failed request.
 */
package com.calvito.bcywebview.biz.post.cos;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/** The cos post's info request failed: says so. */
public class ErrorCallback implements Response.ErrorListener {
    private final CosPostActivity activity;

    public ErrorCallback(CosPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error itself is not read, so every kind of failure gives the same message.
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
