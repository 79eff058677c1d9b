/*
 * Handles a send that got no server answer: it closes the progress dialog, allows sending again
 * and shows a network-error toast.
 */
package com.calvito.bcywebview.biz.post.write;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * A post that did not reach the server may be sent again.
 */
public class SubmitErrorListener implements Response.ErrorListener {
    private final WritePostActivity activity;

    public SubmitErrorListener(WritePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is dismissed first so the toast is not hidden behind it.
        activity.loadingDialog.dismiss();
        // Clearing the flag lets the send button go through again. Without it the post could not
        // be resent after a failure.
        activity.submitting = false;
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
