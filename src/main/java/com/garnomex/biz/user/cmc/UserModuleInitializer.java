/*
 * Application lifecycle hook for the user module. On create, it registers a LoginInterceptor with
 * PassManager under "login", the same key the draft deep link's @Checkpoint annotation names.
 */
package com.garnomex.biz.user.cmc;

import android.app.Application;

import com.garnomex.biz.user.cmc.login.LoginInterceptor;
import com.garnomex.lib.base.pass.PassManager;
import com.garnomex.lib.cmc.lifecycle.AppLifeCycle;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class UserModuleInitializer implements AppLifeCycle {
    public static ChangeQuickRedirect patchRedirect;

    @Override
    public void onCreate(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, this, patchRedirect, false, 13533).isSupported) {
            return;
        }
        PassManager.register("login", new LoginInterceptor());
    }
}
