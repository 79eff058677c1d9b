package com.calvito.bcywebview.biz.main.mainpage.feed.helper;

import android.content.Context;

import com.garnomex.lib.base.track.ITrackHandler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that runs FeedLikeHelper.sendFollowRequest with the context, type, uid, callback, track handler and
 * join point captured at construction, once the sign-in checkpoint lets the follow proceed.
 */
class FeedFollowClosure extends AroundClosure {

    FeedFollowClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FeedLikeHelper.sendFollowRequest((Context) state[0], (String) state[1], (String) state[2],
                (FeedLikeHelper.FollowSuccess) state[3], (ITrackHandler) state[4], (JoinPoint) state[5]);
        return null;
    }
}
