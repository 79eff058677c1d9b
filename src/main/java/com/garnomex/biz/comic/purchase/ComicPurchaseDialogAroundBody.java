/*
 * Lets the woven advice proceed into ComicPurchaseDialog.purchaseAroundBody by unpacking the
 * dialog and JoinPoint captured in the closure state.
 */
package com.garnomex.biz.comic.purchase;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure that runs the original advised body of ComicPurchaseDialog.
public class ComicPurchaseDialogAroundBody extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;
    public ComicPurchaseDialogAroundBody(Object[] objArr) {
        super(objArr);
    }
    @Override
    public Object run(Object[] objArr) {
        // A supported PatchProxy result is returned in place of the purchase body.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, changeQuickRedirect, false, 4056);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.state;
        // state[0] must be the ComicPurchaseDialog and state[1] the JoinPoint; other content fails
        // the casts.
        ComicPurchaseDialog.purchaseAroundBody((ComicPurchaseDialog) state[0], (JoinPoint) state[1]);
        return null;
    }
}
