package com.calvito.bcywebview.biz.main.mineinfo.reward;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The open state could not be changed: says so; the switch keeps the last loaded state.
 */
class ToggleErrorListener implements Response.ErrorListener {
    private final RewardSettingActivity owner;

    ToggleErrorListener(RewardSettingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(owner, owner.getString(R.string.bcy_net_error));
    }
}
