package com.calvito.bcywebview.biz.detail;

import com.android.volley.Response;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.design.toast.MyToast;

/**
 * The delete answer on DetailActivity: once deleted a toast says so and the page closes; a refused answer is
 * shown by the answer check.
 */
public class DeleteSuccessListener implements Response.Listener<String> {
    private final DetailActivity activity;

    public DeleteSuccessListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (!ResponseChecker.check(response, activity)) {
            return;
        }
        MyToast.show(activity, activity.getString(R.string.detail_deleted));
        activity.finish();
    }
}
