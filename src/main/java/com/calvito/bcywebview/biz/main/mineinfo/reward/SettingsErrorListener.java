package com.calvito.bcywebview.biz.main.mineinfo.reward;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The reward settings could not be loaded or their open state changed: says so; the screen (and its switch) keeps
 * what it showed.
 */
class SettingsErrorListener implements Response.ErrorListener {
    private final RewardSettingActivity owner;

    SettingsErrorListener(RewardSettingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(owner, owner.getString(R.string.bcy_net_error));
    }
}
