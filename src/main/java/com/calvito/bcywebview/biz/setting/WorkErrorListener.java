package com.calvito.bcywebview.biz.Setting;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.AppSetting;

import org.json.JSONObject;

/**
 * The timeline switches' answer (its request hands it in as the answer listener): the settings it carries set
 * the switches and the loading view goes; an answer without them shows the failed view.
 */
class WorkErrorListener implements Response.Listener<JSONObject> {
    private final MainPageSettingActivity owner;

    WorkErrorListener(MainPageSettingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (ResponseChecker.check(response, owner) && data != null) {
            owner.appSetting = new Gson().fromJson(data.toString(), AppSetting.class);
            if (owner.appSetting.getTimeline() != null) {
                owner.refreshSwitches();
                owner.progressHelper.hideLoading();
                return;
            }
        }
        owner.progressHelper.showError();
    }
}
