package com.calvito.bcywebview.biz.detail.tags;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The request did not reach the server: the tags stay as they are and it says so.
 */
class DeleteTagErrorListener implements Response.ErrorListener {
    private final EditDetailTagsActivity activity;

    DeleteTagErrorListener(EditDetailTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
