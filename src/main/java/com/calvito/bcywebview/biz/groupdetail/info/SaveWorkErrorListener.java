/*
 * Only shows the save-failed toast. Unlike the tag listeners it clears no busy flag and calls no
 * returnResult, so nothing is handed back to the caller.
 */
package com.calvito.bcywebview.biz.groupdetail.info;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The work could not be saved: it says so.
 */
class SaveWorkErrorListener implements Response.ErrorListener {
    private final EditTagActivity activity;

    SaveWorkErrorListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.edit_work_fail));
    }
}
