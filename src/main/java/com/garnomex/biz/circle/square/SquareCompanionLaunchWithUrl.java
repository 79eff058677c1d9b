/*
 * Lets around advice continue into the static
 * MyCircleSquareActivity.Companion.startMyCircleTabAspect, using state saved when the closure was
 * built rather than the args passed to run.
 */
package com.garnomex.biz.circle.square;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that forwards to the woven launch body of the companion.
public class SquareCompanionLaunchWithUrl extends AroundClosure {

    public static ChangeQuickRedirect patchRedirect;

    public SquareCompanionLaunchWithUrl(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, patchRedirect, false, 3287);
        if (result.isSupported) {
            return result.result;
        }
        // Index 0 holds the Companion instance, passed as the helper's first argument, then the
        // Context, the String and the JoinPoint at 1 to 3; mismatched types throw
        // ClassCastException, and the method returns null unless the patch proxy supplies a
        // result.
        Object[] state = this.state;
        MyCircleSquareActivity.Companion.startMyCircleTabAspect((MyCircleSquareActivity.Companion) state[0], (Context) state[1],
                (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
