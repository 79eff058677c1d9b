package com.calvito.bcywebview.biz.share.block;

import com.garnomex.lib.net.BCYDataCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that runs BlockHelper.sendBlockUser with the uid, callback and join point captured at
 * construction.
 */
class DoBlockClosure extends AroundClosure {

    DoBlockClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BlockHelper.sendBlockUser((String) state[0], (BCYDataCallback) state[1], (JoinPoint) state[2]);
        return null;
    }
}
