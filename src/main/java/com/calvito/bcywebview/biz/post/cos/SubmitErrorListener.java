package com.calvito.bcywebview.biz.post.cos;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/** The edited cos post did not reach the server: the dialog closes, the form stays. */
public class SubmitErrorListener implements Response.ErrorListener {
    private final CosEditActivity activity;

    public SubmitErrorListener(CosEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingDialog.dismiss();
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
