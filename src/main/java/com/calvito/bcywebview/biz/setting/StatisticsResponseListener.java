package com.calvito.bcywebview.biz.Setting;

import android.view.View;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import de.greenrobot.daoexample.model.TimeLineSetting;

import org.json.JSONObject;

/**
 * A switch was sent: once the server takes it, the screen's settings hold the new value and the switch shows it;
 * a refusal leaves it as it was (the check shows the server's message). The overlay goes either way.
 */
class StatisticsResponseListener implements Response.Listener<JSONObject> {
    private final MainPageSettingActivity owner;
    private final String type;
    private final int isOpen;

    StatisticsResponseListener(MainPageSettingActivity owner, String type, int isOpen) {
        this.owner = owner;
        this.type = type;
        this.isOpen = isOpen;
    }

    @Override
    public void onResponse(JSONObject response) {
        owner.progressLayout.setVisibility(View.GONE);
        if (!ResponseChecker.check(response, owner)) {
            return;
        }
        TimeLineSetting setting = owner.appSetting.getTimeline();
        switch (type) {
            case "coser":
                setting.setCoser(isOpen);
                break;
            case "drawer":
                setting.setDrawer(isOpen);
                break;
            case "writer":
                setting.setWriter(isOpen);
                break;
            case "daily":
                setting.setDaily(isOpen);
                break;
            case "traitor":
                setting.setTraitor(isOpen);
                break;
            default:
                break;
        }
        owner.refreshSwitches();
    }
}
