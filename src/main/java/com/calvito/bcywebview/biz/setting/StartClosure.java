package com.calvito.bcywebview.biz.setting;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that opens AskSettingActivity through launchActivity with the context and join
 * point captured at construction, once the login checkpoint lets start proceed.
 */
class StartClosure extends AroundClosure {

    StartClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AskSettingActivity.launchActivity((Context) state[0], (JoinPoint) state[1]);
        return null;
    }
}
