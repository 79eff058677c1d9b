/*
 * Around-advice closure for NoteImageHolder.launchEffectPublish. It keeps the holder, the
 * ImageEditData and the AspectJ join point in its state array, and when run it calls that static
 * method with them and returns null.
 */
package com.garnomex.biz.item.detail.note.view;

import com.garnomex.commonbiz.model.bve.ImageEditData;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class NoteImageHolderInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NoteImageHolderInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // When the patch proxy reports the call as supported, its result replaces the whole body,
        // and the args given to run play no further part.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 6857);
        if (proxy.isSupported) {
            return (Object) proxy.result;
        }
        Object[] closureState = state;
        NoteImageAdapter.NoteImageHolder.launchEffectPublish((NoteImageAdapter.NoteImageHolder) closureState[0], (ImageEditData) closureState[1], (org.aspectj.lang.JoinPoint) closureState[2]);
        return null;
    }
}
