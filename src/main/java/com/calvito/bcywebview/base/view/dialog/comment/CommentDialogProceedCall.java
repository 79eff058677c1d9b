/*
 * Runs the stored call to CommentDialog.startEditActivity when the around-advice proceeds. The
 * closure state holds the dialog at slot 0 and the join point at slot 1. The hotfix proxy is
 * checked first and can supply the result in its place.
 */
package com.calvito.bcywebview.base.view.dialog.comment;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure that proceeds to CommentDialog.startEditActivity.
public class CommentDialogProceedCall extends AroundClosure {
    /**
     * Hotfix hook read by PatchProxy.proxy; when the proxy reports isSupported, the method returns
     * early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CommentDialogProceedCall(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 151);
        if (result.isSupported) {
            return result.result;
        }
        // The slot order must match the array given to the constructor, or the casts fail with
        // ClassCastException.
        Object[] closureState = this.state;
        CommentDialog.startEditActivity((CommentDialog) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
