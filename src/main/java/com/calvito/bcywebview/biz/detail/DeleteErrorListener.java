package com.calvito.bcywebview.biz.detail;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * A failed delete request on DetailActivity is told by a toast; the post stays.
 */
public class DeleteErrorListener implements Response.ErrorListener {
    private final DetailActivity activity;

    public DeleteErrorListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
