/*
 * Holds the arguments captured for an AspectJ around closure, and run passes them to
 * ArticleDetailActivity.bindCommentBar.
 */
package com.garnomex.biz.item.detail.article.view;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ArticleDetailActivityInvoker extends AroundClosure {
    public static ChangeQuickRedirect quickRedirect;

    public ArticleDetailActivityInvoker(Object args[]) {
        super(args);
    }

    @Override
    public Object run(Object args[]) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 6330);
        if (result.isSupported) {
            return result.result;
        }
        // The activity and the join point are read from state, the array given to the constructor,
        // not from run's own args; run always returns null.
        ArticleDetailActivity.bindCommentBar((ArticleDetailActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
