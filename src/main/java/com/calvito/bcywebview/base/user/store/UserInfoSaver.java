package com.calvito.bcywebview.base.user.store;

import android.content.Context;

import com.calvito.bcywebview.base.helper.user.UserManager;
import com.bytedance.sdk.account.i.b_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user a sign-in answered: the uid and name the server gave, with the session's key as the token.
 */
public class UserInfoSaver {
    public static void saveLogin(b_2 session, String uname, String uid, Context context) {
        try {
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("uname", uname);
            data.put("token", session.g());
            UserManager.saveUserInfo(data, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
