/*
 * Lets around advice continue into MyCircleSquareActivity.startMyCircleAspect, using arguments
 * saved when the closure was built. run does not read its args parameter; it takes everything from
 * the constructor's state array.
 */
package com.garnomex.biz.circle.square;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that forwards to the woven launch body.
public class SquareActivityLaunch extends AroundClosure {

    public static ChangeQuickRedirect patchRedirect;

    public SquareActivityLaunch(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, patchRedirect, false, 3284);
        if (result.isSupported) {
            return result.result;
        }
        // The state array must hold the Context at index 0 and the JoinPoint at index 1, or the
        // casts throw ClassCastException; run then returns null unless the patch proxy supplies a
        // result.
        Object[] state = this.state;
        MyCircleSquareActivity.startMyCircleAspect((Context) state[0], (JoinPoint) state[1]);
        return null;
    }
}
