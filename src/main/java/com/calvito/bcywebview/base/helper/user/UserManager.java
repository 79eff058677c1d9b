package com.calvito.bcywebview.base.helper.user;

import android.content.Context;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.session.UserSession;

import org.json.JSONObject;

/**
 * The signed-in user as the older screens ask for it: the app's session (uid, token, name).
 */
public class UserManager {

    public static UserSession getCurrentUser(Context context) {
        return SessionManager.getInstance().getUserSession();
    }

    /** The same as {@link #getCurrentUser}, the name some older screens call. */
    public static UserSession getInstance(Context context) {
        return getCurrentUser(context);
    }

    /** The same as {@link #getCurrentUser}, the name the older recommended-people step calls. */
    public static UserSession getUser(Context context) {
        return getCurrentUser(context);
    }

    public static boolean isLogin(Context context) {
        return SessionManager.getInstance().isLogin();
    }

    /** getCurrentUser under the short name some older screens call. */
    public static UserSession b(Context context) {
        return getCurrentUser(context);
    }

    /** isLogin under the short name some older screens call. */
    public static boolean e(Context context) {
        return isLogin(context);
    }

    /** Keeps the user that a sign-in answered (uid, uname, token, avatar, as the stored login user names them). */
    public static void saveUserInfo(JSONObject data, Context context) {
        UserSession session = getCurrentUser(context);
        session.setBcyUid(data.optString("uid"));
        session.setUserName(data.optString("uname"));
        session.setToken(data.optString("token"));
        session.setAvatar(data.optString("avatar"));
    }
}
