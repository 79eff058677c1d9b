package com.calvito.bcywebview.biz.main.mineinfo.stat;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserStatsActivityAdvice extends AroundClosure {

    public UserStatsActivityAdvice(Object[] state) {
        super(state);
    }

    // state holds the captured context and join point of the woven call
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Arguments passed to run are ignored. The call is replayed from the captured state, and
        // the result is always null.
        UserStatsActivity.startInternal((Context) state[0], (JoinPoint) state[1]);
        return null;
    }
}
