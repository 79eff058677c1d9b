package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The share picture could not be fetched: the progress goes and the screen says so.
 */
class ShareErrorListener implements Response.ErrorListener {
    private final AchievementActivity owner;

    ShareErrorListener(AchievementActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.shareProgressView.setVisibility(View.GONE);
        MyToast.show(owner, owner.getString(R.string.network_error));
    }
}
