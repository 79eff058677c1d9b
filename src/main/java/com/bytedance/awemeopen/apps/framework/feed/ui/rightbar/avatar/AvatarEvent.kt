/*
 * Carries the avatar element's outgoing signals: follow clicks, profile clicks and
 * follow-animation end. Each is a Unit ObservableData with a dispatch and observe pair, alongside
 * the avatarTopY lookup.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementEvent

class AvatarEvent: BaseElementEvent() {


	private val followClickEvent = ObservableData<Unit>()
	/**
	 * Assigned by AvatarElement2.onViewAttached; reading it earlier throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var avatarTopY:() -> Int

	fun dispatchFollowClick() {
		// Unit carries no data, so each dispatch is only a signal to observers.
		followClickEvent.setValue(Unit)
	}

	fun observeFollowClick(observer: Observer<Unit>) {
		followClickEvent.observe(observer)
	}

	private val profileClickEvent = ObservableData<Unit>()

	fun dispatchProfileClick() {
		profileClickEvent.setValue(Unit)
	}

	fun observeProfileClick(observer: Observer<Unit>) {
		profileClickEvent.observe(observer)
	}

	private val animationEndEvent = ObservableData<Unit>()

	fun dispatchAnimationEnd() {
		animationEndEvent.setValue(Unit)
	}

	fun observeAnimationEnd(observer:Observer<Unit>) {
		animationEndEvent.observe(observer)
	}

}
