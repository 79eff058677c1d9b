/*
 * Around-advice closure that, when run, calls NoteDetailViewModel.doHandleFavor with the view
 * model, Context and join point held at indexes 0, 1 and 2 of its state array, then returns null.
 */
package com.garnomex.biz.item.detail.note.viewmodel;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;

public class NoteDetailViewModelInitInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NoteDetailViewModelInitInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 6925);
        if (proxy.isSupported) {
            return (Object) proxy.result;
        }
        // The casts assume the state array was built in exactly that order; any other order fails
        // with ClassCastException.
        Object[] closureState = state;
        NoteDetailViewModel.doHandleFavor((NoteDetailViewModel) closureState[0], (Context) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
