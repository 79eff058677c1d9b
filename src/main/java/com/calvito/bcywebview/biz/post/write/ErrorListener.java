package com.calvito.bcywebview.biz.post.write;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * A failed request for the used tags is told by a toast; tags can still be typed.
 */
public class ErrorListener implements Response.ErrorListener {
    private final WriteInfoActivity activity;

    public ErrorListener(WriteInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
