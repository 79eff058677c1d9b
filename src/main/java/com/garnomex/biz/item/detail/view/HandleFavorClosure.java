package com.garnomex.biz.item.detail.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The around closure of BaseAppLogActivity.handleFavor: when the sign-in check lets the call proceed, it runs the
 * favour toggle with the activity and join point it was given.
 */
public class HandleFavorClosure extends AroundClosure {

    public HandleFavorClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        BaseAppLogActivity.toggleFavor((BaseAppLogActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
