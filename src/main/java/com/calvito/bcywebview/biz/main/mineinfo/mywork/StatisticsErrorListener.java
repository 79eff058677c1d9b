package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The share picture could not be fetched: the progress goes and the screen says so.
 */
class StatisticsErrorListener implements Response.ErrorListener {
    private final StatisticsActivity owner;

    StatisticsErrorListener(StatisticsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.progressView.setVisibility(View.GONE);
        MyToast.show(owner, owner.getString(R.string.network_error));
    }
}
