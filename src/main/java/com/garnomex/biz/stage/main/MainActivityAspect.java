/*
 * An AspectJ around-closure whose constructor passes the captured state array to AroundClosure.
 * run calls MainActivity.onCloseDrawer with the first two state entries, the activity and the join
 * point, and returns null. If the patch proxy reports isSupported, run returns the proxy's result
 * instead.
 */
package com.garnomex.biz.stage.main;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivityAspect extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MainActivityAspect(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 12492);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] closureState = this.state;
        MainActivity.onCloseDrawer((MainActivity) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
