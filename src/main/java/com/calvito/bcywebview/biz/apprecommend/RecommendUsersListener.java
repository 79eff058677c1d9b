package com.calvito.bcywebview.biz.apprecommend;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.MineInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * Hands the users of one kind that the recommended-users request answers (its "data") to the recommended-people
 * step's list of that kind, which then shows them.
 */
abstract class RecommendUsersListener implements Response.Listener<String> {
    final RecommendPersonActivity activity;

    RecommendUsersListener(RecommendPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (!ResponseChecker.isSuccess(response, activity)) {
            return;
        }
        try {
            List<MineInfo> users = new Gson().fromJson(new JSONObject(response).getString("data"),
                    new TypeToken<List<MineInfo>>() {
                    }.getType());
            List<MineInfo> list = list();
            list.clear();
            list.addAll(users);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    abstract List<MineInfo> list();

    abstract void show();
}
