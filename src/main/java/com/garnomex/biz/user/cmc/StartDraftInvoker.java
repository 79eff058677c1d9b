/*
 * Closure that UserDeepLinkHandler.startDraftActivity builds and hands to CheckpointAspect.
 * Running it calls startDraftActivityAroundBody with the handler, context and join point captured
 * at construction, so the draft screen opens only if something runs this closure.
 */
package com.garnomex.biz.user.cmc;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartDraftInvoker extends AroundClosure {
    public static ChangeQuickRedirect patchRedirect;

    public StartDraftInvoker(Object[] objectArr) {
        super(objectArr);
    }

    @Override
    public Object run(Object[] objectArr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objectArr}, this, patchRedirect, false, 13534);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // The indices follow the array built in startDraftActivity: handler first, then context,
        // then join point.
        Object[] state = this.state;
        UserDeepLinkHandler.startDraftActivityAroundBody((UserDeepLinkHandler) state[0], (Context) state[1], (JoinPoint) state[2]);
        // Null is returned because the wrapped method is void.
        return null;
    }
}
