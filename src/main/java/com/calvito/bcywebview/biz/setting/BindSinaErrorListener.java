/*
 * Volley's error callback for the Weibo binding request. Whatever the error, it only shows the
 * binding-failed toast on the owner screen and changes no state there.
 */
package com.calvito.bcywebview.biz.Setting;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The Weibo binding failed: says so.
 */
class BindSinaErrorListener implements Response.ErrorListener {
    private final UserRelevanceActivity owner;

    BindSinaErrorListener(UserRelevanceActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(owner, owner.getString(R.string.sina_bind_failed));
    }
}
