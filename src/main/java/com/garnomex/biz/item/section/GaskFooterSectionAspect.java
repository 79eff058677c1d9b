/*
 * Runs as the AspectJ around-closure for GaskFooterSectionNew: run unpacks the stored state and
 * passes it to GaskFooterSectionNew.aroundBody, then returns null, unless a hotfix patch supports
 * the call and supplies the result instead.
 */
package com.garnomex.biz.item.section;

import com.garnomex.biz.item.groupask.state.GaskBottomData;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GaskFooterSectionAspect extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GaskFooterSectionAspect(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 9032);
        if (result.isSupported) {
            return result.result;
        }
        // state holds the target section, the clicked data and the join point
        Object[] closureState = state;
        // The casts depend on the order of the state array given at construction; any other order
        // fails with ClassCastException.
        GaskFooterSectionNew.aroundBody((GaskFooterSectionNew) closureState[0], (GaskBottomData) closureState[1],
                (JoinPoint) closureState[2]);
        return null;
    }
}
