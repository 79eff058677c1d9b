package com.calvito.bcywebview.base.helper.user;

import android.content.Context;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.session.UserSession;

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

    public static boolean isLogin(Context context) {
        return SessionManager.getInstance().isLogin();
    }
}
