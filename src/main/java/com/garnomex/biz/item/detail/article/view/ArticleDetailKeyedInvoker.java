/*
 * Holds the arguments captured for an AspectJ around closure, and run passes them to
 * ArticleDetailActivity.doSendComment.
 */
package com.garnomex.biz.item.detail.article.view;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ArticleDetailKeyedInvoker extends AroundClosure {
    public static ChangeQuickRedirect quickRedirect;

    public ArticleDetailKeyedInvoker(Object args[]) {
        super(args);
    }

    @Override
    public Object run(Object args[]) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, quickRedirect, false, 6331);
        if (result.isSupported) {
            return result.result;
        }
        // The activity, the comment text and the join point are read from state in that order;
        // run's own args are ignored and it returns null.
        ArticleDetailActivity.doSendComment((ArticleDetailActivity) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
