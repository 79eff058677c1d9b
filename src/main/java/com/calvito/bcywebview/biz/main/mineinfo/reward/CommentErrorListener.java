package com.calvito.bcywebview.biz.main.mineinfo.reward;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The full-screen editor's intro save failed on the network: says so and lets the intro be sent again.
 */
class CommentErrorListener implements Response.ErrorListener {
    private final EditRewardActivity owner;

    CommentErrorListener(EditRewardActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.isSubmitting = false;
        MyToast.show(owner, owner.getString(R.string.bcy_net_error));
    }
}
