package com.calvito.bcywebview.biz.privatemessage;

import android.content.Context;

import com.garnomex.commonbiz.model.AppSetting;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that starts PrivateMessageSettingActivity through startActivityAspect with the
 * context, setting and join point captured at construction.
 */
class StartClosure extends AroundClosure {

    StartClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PrivateMessageSettingActivity.startActivityAspect((Context) state[0], (AppSetting) state[1], (JoinPoint) state[2]);
        return null;
    }
}
