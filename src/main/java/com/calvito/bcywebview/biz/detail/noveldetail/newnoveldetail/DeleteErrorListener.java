/*
 * Volley error listener for the delete request. Every VolleyError, whatever its cause, ends in the
 * same network_error toast, and the activity is not finished, so the novel stays on screen.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/** The delete got no answer: the screen says so and stays. */
public class DeleteErrorListener implements Response.ErrorListener {
    private final NovelDetailActivity activity;

    public DeleteErrorListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
