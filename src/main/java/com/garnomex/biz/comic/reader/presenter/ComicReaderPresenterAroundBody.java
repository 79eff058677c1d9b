/*
 * Lets the woven advice proceed into ComicReaderPresenter.doLike by unpacking the presenter, a
 * String, a third value and the JoinPoint from the closure state.
 */
package com.garnomex.biz.comic.reader.presenter;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure that runs the original doLike body.
public class ComicReaderPresenterAroundBody extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;
    public ComicReaderPresenterAroundBody(Object[] objArr) {
        super(objArr);
    }
    @Override
    public Object run(Object[] objArr) {
        // A supported PatchProxy result is returned and doLike is not called.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, changeQuickRedirect, false, 4329);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.state;
        // state[2] is passed through Conversions.h before reaching doLike; the other entries are
        // cast directly.
        ComicReaderPresenter.doLike((ComicReaderPresenter) state[0], (String) state[1], Conversions.h(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
