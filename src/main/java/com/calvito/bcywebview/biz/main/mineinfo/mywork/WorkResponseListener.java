package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.MyWork;

import org.json.JSONObject;

import java.util.List;

/**
 * The work manager's answer: its "data" is one entry per kind of work (cos, illust, novel), which the screen shows;
 * a refused answer shows the failed view.
 */
class WorkResponseListener implements Response.Listener<JSONObject> {
    private final MyWorkManagerActivity owner;

    WorkResponseListener(MyWorkManagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (ResponseChecker.check(response, owner)) {
            owner.works = new Gson().fromJson(response.optString("data"), new TypeToken<List<MyWork>>() {
            }.getType());
            owner.bindWorks();
        } else {
            owner.loadMoreHelper.showError();
        }
    }
}
