package com.calvito.bcywebview.biz.groupdetail.viewholder;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure that runs the advised QuestionBottom.doFollow body with the captured state
public class QuestionFollowClosure extends AroundClosure {

    public QuestionFollowClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // state holds the bottom bar, the context and the join point, in that order.
        QuestionBottom.handleFollow((QuestionBottom) this.state[0], (Context) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
