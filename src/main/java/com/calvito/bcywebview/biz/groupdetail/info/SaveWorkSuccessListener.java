package com.calvito.bcywebview.biz.groupdetail.info;

import com.android.volley.Response;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.design.toast.MyToast;

/**
 * The group's work is saved: it says so and hands the saved work back to the caller.
 */
class SaveWorkSuccessListener implements Response.Listener<String> {
    private final EditTagActivity activity;

    SaveWorkSuccessListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (ResponseChecker.check(response, activity)) {
            MyToast.show(activity, activity.getString(R.string.modify_work_succ));
            activity.returnResult();
        }
    }
}
