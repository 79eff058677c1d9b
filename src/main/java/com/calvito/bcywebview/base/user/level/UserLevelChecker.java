package com.calvito.bcywebview.base.user.level;

import android.content.Context;

import com.garnomex.commonbiz.auth.session.SessionManager;

/**
 * Whether the user may attach a picture to a comment. The tree keeps no user level, and the newer comment editor lets
 * every signed-in user attach one, so a signed-in user may.
 */
public class UserLevelChecker {
    public static boolean canPostPicture(Context context) {
        return SessionManager.getInstance().isLogin();
    }
}
