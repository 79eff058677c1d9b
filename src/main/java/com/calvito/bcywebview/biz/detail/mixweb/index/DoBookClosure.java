package com.calvito.bcywebview.biz.detail.mixweb.index;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-closure that runs BookNovelHelper.doBookBody with the book flag, item set id, callback and
 * join point captured at construction.
 */
class DoBookClosure extends AroundClosure {

    DoBookClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BookNovelHelper.doBookBody(Conversions.booleanValue(state[0]), (String) state[1],
                (BookNovelHelper.NovelBookSuccess) state[2], (JoinPoint) state[3]);
        return null;
    }
}
