package com.calvito.bcywebview.biz.main.mineinfo.reward;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import org.json.JSONObject;

/**
 * The open state was sent: on success the settings are loaded again, so the switch shows what the
 * server now holds.
 */
class ToggleResponseListener implements Response.Listener<JSONObject> {
    private final RewardSettingActivity owner;

    ToggleResponseListener(RewardSettingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (ResponseChecker.check(response, owner)) {
            owner.loadData();
        }
    }
}
