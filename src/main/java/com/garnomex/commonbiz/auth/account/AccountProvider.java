/*
 * Supplies the account layer with app settings by overriding the base class's getters: the
 * application context, an account-auth object, a fixed API host, two fixed flags, a default
 * account checker and a test-channel flag. Each getter that makes a proxy call first asks the
 * redirect, and when that result is marked supported, it is returned in place of the method body.
 */
package com.garnomex.commonbiz.auth.account;

import android.content.Context;

import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AccountProvider extends com.ss.android.a_2 {

    /**
     * Passed to each proxy call in this class.
     */
    public static ChangeQuickRedirect redirect;

    @Override
    public Context b() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 17261);
        if (result.isSupported) {
            return (Context) result.result;
        }
        return App.context();
    }

    @Override
    public com.ss.android.account.a.b e() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 17258);
        if (result.isSupported) {
            return (com.ss.android.account.a.b) result.result;
        }
        // A new object is created on each call, so callers never share one instance.
        return new BdTuringAccountAuth();
    }

    @Override
    public String a() {
        return "api.bcy.net";
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public boolean d() {
        return true;
    }

    @Override
    public com.ss.android.account.d.a_2 f() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 17260);
        if (result.isSupported) {
            return (com.ss.android.account.d.a_2) result.result;
        }
        return new DefaultAccountChecker();
    }

    @Override
    public boolean g() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 17259);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return App.isLocalTestChannel();
    }

}
