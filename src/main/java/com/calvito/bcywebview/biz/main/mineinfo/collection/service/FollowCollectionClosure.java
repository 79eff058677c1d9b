/*
 * AspectJ around-closure whose constructor hands its argument array to AroundClosure, and whose
 * run reads that array back as state to call CollectionServiceImpl.followCollection_aroundBody0.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.service;

import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FollowCollectionClosure extends AroundClosure {
    public static ChangeQuickRedirect patchRedirect;

    public FollowCollectionClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, patchRedirect, false, 1415);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.state;
        // The casts fix the array layout as the service, a String, the track handler, the follow
        // listener and the join point, in that order. Any other layout fails with
        // ClassCastException. Whatever the call produces is discarded, and null is returned.
        CollectionServiceImpl.followCollection_aroundBody0((CollectionServiceImpl) state[0], (String) state[1], (ITrackHandler) state[2], (ICollectionService.FollowListener) state[3], (JoinPoint) state[4]);
        return null;
    }
}
