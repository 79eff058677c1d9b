package com.garnomex.biz.item.base;

import android.content.Context;

import com.garnomex.lib.base.track.ITrackHandler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Replays DetailServiceImpl.likeComment once its login checkpoint lets it through: the state holds the service,
 * the context, item id, comment id, track handler and the join point, in likeCommentAspect's order.
 */
public class LikeCommentClosure extends AroundClosure {

	public LikeCommentClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		DetailServiceImpl.likeCommentAspect((DetailServiceImpl) state[0], (Context) state[1], (String) state[2],
				(String) state[3], (ITrackHandler) state[4], (JoinPoint) state[5]);
		return null;
	}
}
