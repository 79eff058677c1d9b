package com.calvito.bcywebview.biz.detail;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.http.VolleyResult;
import com.garnomex.design.toast.MyToast;

import android.view.View;

/**
 * The answer to sending DetailActivity's locked post back for review: on success a toast says so and the update
 * button goes; a refused answer is shown by the answer check.
 */
public class PostUpdateCallback extends VolleyResult {
    private final DetailActivity activity;

    public PostUpdateCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handlerResult(String data) {
        if (!ResponseChecker.check(data, activity)) {
            return;
        }
        MyToast.show(activity, activity.getString(R.string.detail_update_sent));
        activity.updateButton.setVisibility(View.GONE);
    }
}
