/*
 * Acts as an AspectJ around-closure that replays a follow action by unpacking its captured state
 * into CircleFetcher.doFollowCircle. The args passed to run are not used; everything comes from
 * the state array, and the result is always null. A hotfix proxy check runs first and may return a
 * patched result in place of the call.
 */
package com.garnomex.biz.circle.utils.net;

import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that forwards the woven call to CircleFetcher.doFollowCircle.
 */
public class CircleFetchAspect extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CircleFetchAspect(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 3525);
        if (result.isSupported) {
            return result.result;
        }
        Object[] state = this.state;
        // Slots 0 to 6 must hold values of exactly these types in this order; a mismatch throws
        // ClassCastException here.
        CircleFetcher.doFollowCircle((ITrackHandler) state[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4], (ICircleService.CircleFollowCallback) state[5], (JoinPoint) state[6]);
        return null;
    }

}
