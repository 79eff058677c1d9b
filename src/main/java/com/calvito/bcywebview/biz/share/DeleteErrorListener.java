/*
 * Handles a delete request that Volley reports as failed by showing a network error toast; the
 * share screen stays open and the item stays, so the delete can be asked for again.
 */
package com.calvito.bcywebview.biz.share;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The delete failed on the way: says so.
 */
class DeleteErrorListener implements Response.ErrorListener {
    private final ShareActivity activity;

    DeleteErrorListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
