package com.calvito.bcywebview.biz.Setting;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * A switch could not be sent: the overlay goes, the switch stays as it was and a network error is shown.
 */
class StatisticsErrorListener implements Response.ErrorListener {
    private final MainPageSettingActivity owner;

    StatisticsErrorListener(MainPageSettingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.progressLayout.setVisibility(View.GONE);
        MyToast.show(owner, owner.getString(R.string.bcy_net_error));
    }
}
