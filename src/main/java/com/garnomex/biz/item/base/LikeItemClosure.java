package com.garnomex.biz.item.base;

import android.content.Context;

import com.garnomex.lib.base.track.ITrackHandler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Replays DetailServiceImpl.likeItem once its login checkpoint lets it through: the state holds the service, the
 * call's arguments (the liked flag boxed) and the join point, in likeItemAspect's order.
 */
public class LikeItemClosure extends AroundClosure {

	public LikeItemClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		DetailServiceImpl.likeItemAspect((DetailServiceImpl) state[0], (Context) state[1], Conversions.booleanValue(state[2]),
				(String) state[3], (String) state[4], (ITrackHandler) state[5], (JoinPoint) state[6]);
		return null;
	}
}
