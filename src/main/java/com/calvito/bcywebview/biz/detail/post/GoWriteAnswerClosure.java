package com.calvito.bcywebview.biz.detail.post;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven closure of PromoNewAnswerFragment.goWriteAnswer: once the login checkpoint lets it through, it runs
 * the method's body (goWriteAnswerBody) with the fragment and join point it was built with.
 */
public class GoWriteAnswerClosure extends AroundClosure {
    public GoWriteAnswerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PromoNewAnswerFragment.goWriteAnswerBody((PromoNewAnswerFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
