package com.calvito.bcywebview.biz.privatemessage;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-closure that starts PrivateMessageListActivity for a result through
 * startActivityForResultAspect with the context, request code and join point captured at
 * construction.
 */
class StartForResultClosure extends AroundClosure {

    StartForResultClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PrivateMessageListActivity.startActivityForResultAspect((Context) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
