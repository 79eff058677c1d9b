/*
 * Runs GreetSettingActivity's advised launch with the state captured at the join point, by
 * unpacking the stored array and calling GreetSettingActivity.launch.
 */
package com.garnomex.biz.user.greeting;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure that runs the advised GreetSettingActivity body with the captured state
public class GreetSettingClosure extends AroundClosure {

    public static ChangeQuickRedirect quickRedirect;

    public GreetSettingClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, quickRedirect, false, 14737);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // The state array must hold the Context at index 0 and the JoinPoint at index 1. The run
        // argument itself only reaches the patch proxy.
        GreetSettingActivity.launch((Context) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
