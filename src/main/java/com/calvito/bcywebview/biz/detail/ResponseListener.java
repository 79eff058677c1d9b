package com.calvito.bcywebview.biz.detail;

import com.android.volley.Response;
import com.calvito.bcywebview.biz.detail.atperson.AtUserCache;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.commonbiz.model.AtUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * The friends that can be mentioned: kept in the mention cache for the next picker, and their names shown; a
 * refused answer is shown by the answer check and the list stays empty.
 */
public class ResponseListener implements Response.Listener<String> {
    private final AtPersonActivity activity;

    public ResponseListener(AtPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        List<AtUser> users;
        try {
            if (!ResponseChecker.check(response, activity)) {
                return;
            }
            users = new Gson().fromJson(new JSONObject(response).getString("data"), new TypeToken<List<AtUser>>() {
            }.getType());
        } catch (Exception e) {
            return;
        }
        AtUserCache.getInstance().setUsers(users);
        activity.names.clear();
        activity.names.addAll(AtUserCache.getInstance().getNames());
        activity.setupList();
    }
}
