package com.calvito.bcywebview.biz.circles;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.ActiveUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the users of an active-user answer: the "data" array, one user each; an answer without it is an empty page.
 */
public class ParseCircleUserInfo {

    public CircleUserInfo parse(JSONObject response) {
        CircleUserInfo info = new CircleUserInfo();
        JSONArray data = response == null ? null : response.optJSONArray("data");
        if (data != null) {
            List<ActiveUser> users = new Gson().fromJson(data.toString(), new TypeToken<List<ActiveUser>>() {
            }.getType());
            info.setUsers(users);
        }
        return info;
    }
}
