package com.calvito.bcywebview.biz.main.mineinfo.sina;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnomex.design.toast.MyToast;

/**
 * No answer to the bind: says so; the bind row stays to try again.
 */
class BindErrorListener implements Response.ErrorListener {
    private final SinaFriendsActivity owner;

    BindErrorListener(SinaFriendsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(owner, owner.getString(com.calvito.bcywebview.R.string.sina_bind_failed));
    }
}
