/*
 * On a failed delete, clears the activity's deleting flag so another delete can be sent, then
 * shows the network error toast. The tag's view and list entry are left untouched.
 */
package com.calvito.bcywebview.biz.groupdetail.info;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * A failed delete: the tag stays, the next delete may start.
 */
class DeleteTagErrorListener implements Response.ErrorListener {
    private final EditTagActivity activity;

    DeleteTagErrorListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.deleting = false;
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
