/*
 * Gates an action behind sign-in. When a session exists, handle runs the callback at once and
 * returns true. Otherwise it records the entrance, stores a resume action that will run the
 * callback later, and opens the account service's login page, returning false. On a single call
 * the callback therefore runs either here or later through ResumeActionManager.
 */
package com.garnomex.biz.user.cmc.login;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.garnomex.commonbiz.auth.service.ResumeActionManager;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.app.ActivityStack;
import com.garnomex.lib.base.pass.PassHandler;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LoginInterceptor implements PassHandler {
    /**
     * Static redirect handed to PatchProxy.proxy at the top of each method; when the proxy result
     * reports isSupported, the method returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean handle(String entrance, String groupId, String[] actions, Callback2 callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entrance, groupId, actions, callback}, this, changeQuickRedirect, false, 13558);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean login;
        if (SessionManager.getInstance().isLogin()) {
            // already login
            login = true;
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            login = false;
            // set entrance
            EntranceManager.getInstance().setEntrance(entrance);
            // Only entries equal to "resume_action" enable the resume manager; other actions are
            // ignored, and a duplicate just enables it again.
            for (String action : actions) {
                // set resume action
                if (TextUtils.equals(action, "resume_action")) {
                    ResumeActionManager.getInstance().setEnabled(true);
                }
            }
            // The resume action is stored even when no "resume_action" entry was found, and it
            // routes through invokeCallback so a null callback is tolerated.
            ResumeActionManager.getInstance().setResumeAction(() -> invokeCallback(callback));
            // The top activity is preferred as the context for the login page; the application
            // context is the fallback when the stack has none.
            ContextWrapper context = ActivityStack.getTopActivity();
            if (context == null) {
                context = App.context();
            }
            CMC.getService(IAccountService.class).goLoginPage(context, groupId);
        }
        return login;
    }

    private static void invokeCallback(Callback2 callback) {
        if (PatchProxy.proxy(new Object[]{callback}, null, changeQuickRedirect, true, 13557).isSupported) {
            return;
        }
        if (callback != null) {
            callback.onComplete();
        }
    }
}
