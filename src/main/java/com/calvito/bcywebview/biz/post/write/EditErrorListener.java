package com.calvito.bcywebview.biz.post.write;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * An edit that did not reach the server is told by a toast; the screen stays.
 */
public class EditErrorListener implements Response.ErrorListener {
    private final WriteEditActivity activity;

    public EditErrorListener(WriteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingDialog.dismiss();
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
