package com.garnomex.biz.event.pick;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that opens the pick publish screen through doStart with the context, activity id
 * and join point captured at construction, once the login check lets it through.
 */
class StartClosure extends AroundClosure {

    StartClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PickPublishActivity.doStart((Context) state[0], (Long) state[1], (JoinPoint) state[2]);
        return null;
    }
}
