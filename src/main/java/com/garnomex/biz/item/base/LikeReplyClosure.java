package com.garnomex.biz.item.base;

import android.content.Context;

import com.garnomex.lib.base.track.ITrackHandler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Replays DetailServiceImpl.likeReply once its login checkpoint lets it through: the state holds the service, the
 * context, item id, reply id, comment id, track handler and the join point, in likeReplyAspect's order.
 */
public class LikeReplyClosure extends AroundClosure {

	public LikeReplyClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		DetailServiceImpl.likeReplyAspect((DetailServiceImpl) state[0], (Context) state[1], (String) state[2],
				(String) state[3], (String) state[4], (ITrackHandler) state[5], (JoinPoint) state[6]);
		return null;
	}
}
