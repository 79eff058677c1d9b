/*
 * Turns a checked settings answer into screen state: "data" is parsed into a PayStatus kept on the
 * owner, then refreshSwitch redraws from it.
 */
package com.calvito.bcywebview.biz.main.mineinfo.reward;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.PayStatus;

import org.json.JSONObject;

/**
 * The reward settings' answer: its "data" is the PayStatus the screen shows.
 */
class SettingsResponseListener implements Response.Listener<JSONObject> {
    private final RewardSettingActivity owner;

    SettingsResponseListener(RewardSettingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (ResponseChecker.check(response, owner)) {
            // Stored before refreshSwitch runs, because the switch and the intro line's tap both
            // read owner.payStatus; a refused answer keeps the previous one.
            owner.payStatus = new Gson().fromJson(response.optString("data"), PayStatus.class);
            owner.refreshSwitch();
        }
    }
}
