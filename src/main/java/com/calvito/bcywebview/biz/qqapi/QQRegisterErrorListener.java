package com.calvito.bcywebview.biz.qqapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The QQ sign-in request failed: says so and returns to the opener without a result.
 */
public class QQRegisterErrorListener implements Response.ErrorListener {
    private final QQEntryActivity activity;

    public QQRegisterErrorListener(QQEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.author_fail));
        activity.finish();
    }
}
