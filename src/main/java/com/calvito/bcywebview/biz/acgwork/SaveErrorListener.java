package com.calvito.bcywebview.biz.acgwork;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The follow changes were not saved: the saving window closes and the screen stays, so the save can be tried again.
 */
class SaveErrorListener implements Response.ErrorListener {
    private final HotAcgActivity activity;

    SaveErrorListener(HotAcgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.savePopup.dismiss();
        MyToast.show(activity, activity.getString(R.string.operation_fail));
    }
}
