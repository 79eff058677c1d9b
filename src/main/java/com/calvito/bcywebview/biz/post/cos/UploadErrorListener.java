package com.calvito.bcywebview.biz.post.cos;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/** The cos post did not reach the server: the dialog closes, the form stays to be sent again. */
public class UploadErrorListener implements Response.ErrorListener {
    private final CosPostActivity activity;

    public UploadErrorListener(CosPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingDialog.dismiss();
        activity.requestSent = false;
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
