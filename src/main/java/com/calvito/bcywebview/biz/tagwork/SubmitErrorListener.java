package com.calvito.bcywebview.biz.tagwork;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The tag changes were not saved: the saving window closes and the screen stays, so the save can be tried again.
 */
class SubmitErrorListener implements Response.ErrorListener {
    private final HotTagActivity activity;

    SubmitErrorListener(HotTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.popupWindow.dismiss();
        MyToast.show(activity, activity.getString(R.string.operation_fail));
    }
}
